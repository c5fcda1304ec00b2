package com.fennorix.manfen.business.video.listener;

/**
 * 播放完成
 */
public interface FinishListener {
    /**
     * 课程播放结束
     */
    void onFinish();
}
