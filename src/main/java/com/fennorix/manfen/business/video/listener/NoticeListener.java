package com.fennorix.manfen.business.video.listener;

import com.talkfun.sdk.module.NoticeEntity;

/**
 * 通知监听
 */
public interface NoticeListener {
    /**
     * 接收通知
     *
     * @param entity 通知相关信息
     */
    void onNotice(NoticeEntity entity);
}
