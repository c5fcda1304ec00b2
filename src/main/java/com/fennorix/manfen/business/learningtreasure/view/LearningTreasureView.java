/*
 * Callbacks a detail screen implements to receive loaded question data, a playback token with
 * trial duration, and activation prompts.
 */
package com.fennorix.manfen.business.learningtreasure.view;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.QuestionBean;

public interface LearningTreasureView extends BaseView {
    void showQuestion( QuestionBean qBean);
    void playVideo( String token,  String try_to_see_duration);
    /**
     * 显示激活卡弹框
     */
    void showActivationDialog();
}
