package com.fennorix.manfen.business.video.listener;

import com.fennorix.common.chat.ChatMessage;

/**
 * 聊天功能监听
 */
public interface ChatListener {

	/**
	 * 接收聊天信息
	 */
    void onMessage(ChatMessage msg);

	/**
	 * 直播开始，开始发送聊天
	 */
	void onStart();
}
