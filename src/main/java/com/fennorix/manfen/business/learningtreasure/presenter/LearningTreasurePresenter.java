/*
 * Connects a detail screen to a VideoQuestionLoader: the constructor builds the loader with this
 * presenter and the context, loadDetailsById and loadDetail send requests to it, and the
 * LoadListener callbacks and the other public methods forward to the view. Every method passes its
 * arguments straight through, and the only state is the two references set in the constructor.
 */
package com.fennorix.manfen.business.learningtreasure.presenter;

import android.content.Context;

import com.fennorix.android.base.BasePresenter;
import com.fennorix.android.base.LoadListener;
import com.fennorix.manfen.bean.QuestionBean;
import com.fennorix.manfen.business.learningtreasure.video.VideoQuestionLoader;
import com.fennorix.manfen.business.learningtreasure.view.LearningTreasureView;

public class LearningTreasurePresenter extends BasePresenter implements LoadListener {
    private LearningTreasureView view;
    //    编写model层实现数据的获取
    private VideoQuestionLoader model;

    public LearningTreasurePresenter( Context context, LearningTreasureView view) {
        super(context, view);
        this.view = view;
        this.model = new VideoQuestionLoader(this, context);
    }

    @Override
    public void onComplete() {
        view.onLoadComplete();
    }

    @Override
    public void onMessage(int msgId, int msgCode) {
        view.updateProgress(msgId, msgCode);
    }

    /**
     * 显示数据
     */
    public void showQuestion(QuestionBean qb) {
        view.showQuestion(qb);
    }

    @Override
    public void onError(String s) {
        view.showError(s);
    }

    /**
     * The trial duration is passed through untouched; the activity keeps it for users without VIP
     * privilege.
     */
    public void playVideo(String token, String try_to_see_duration) {
        view.playVideo(token, try_to_see_duration);
    }

    /**
     * 显示激活卡弹框
     */
    public void showActivationDialog() {
        view.showActivationDialog();
    }


    /**
     * 弹出Toast
     */
    @Override
    public void onToast(String s) {
        view.showToast(s);
    }

    /**
     * 请求数据
     */
    public void loadDetailsById( String scheduleDetailsId) {
        // The loader takes an array of ids, so the single id is wrapped in a one-element array.
        model.loadQuestion(new String[]{scheduleDetailsId});
    }
    /**
     * 加载视频详情
     */
    public void loadDetail( String videoId) {
        model.requestVideoAccess(videoId);
    }
}
