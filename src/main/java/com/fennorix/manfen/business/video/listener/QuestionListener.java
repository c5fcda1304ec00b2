package com.fennorix.manfen.business.video.listener;

import com.talkfun.sdk.module.QuestionEntity;

/**
 * 答题监听
 */
public interface QuestionListener {
    /**
     * 发布答题信息
     */
    void onQuestion(QuestionEntity entity);
}
