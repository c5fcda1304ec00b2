/*
 * Connects a practice screen's PracticeCallback view to two network clients: PracticeApi uploads
 * answers, and PracticeRequestClient completes tasks and records them. Each public method builds
 * an anonymous RequestCallback, parses a successful response's JSON with Gson into a bean and
 * hands it to the view. setView is expected to run before any response arrives, because the data
 * callbacks in completeTask and submitAnswers call the view directly.
 */
package com.fennorix.manfen.business.practice;

import android.content.Context;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.ExercisesReward;
import com.fennorix.manfen.bean.RewardGrantBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.ResponseHandler;

public class PracticePresenter2 extends BasePresenter<PracticeCallback> {
    /**
     * Set through setView rather than the constructor; receives the loading, data and reward
     * callbacks.
     */
    private PracticeCallback view;
    /**
     * Created in the constructor and created again on demand in completeTask and reportTask if it
     * is null.
     */
    private PracticeRequestClient taskService;
    private PracticeApi api;
    /**
     * Used only when a final response from submitAnswers is handed to ResponseHandler.
     */
    private Context context;

    public PracticePresenter2(Context context) {
        this.context = context;
        api = new PracticeApi();
        this.taskService = new PracticeRequestClient();
    }

    public void setView(PracticeCallback view) {
        this.view = view;
    }

    /**
     * Asks PracticeRequestClient to mark the task done and reports the reward to the view: a
     * parsed RewardGrantBean on success, or null on a failed response. A null Response produces no
     * view call at all.
     */
    public void completeTask(String checkListId, String sectionId, String taskId, String type) {
        if (taskService == null) {
            taskService = new PracticeRequestClient();
        }
        taskService.requestDayPlanTask(new RequestCallback<Response>() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onDataReceived(Response data) {
                if (data != null) {
                    if (data.isSucceed()) {
                        AppLog.info("答题触发完成任务返回奖励==" + data.getJson());
                        RewardGrantBean response = new Gson().fromJson(data.getJson(), RewardGrantBean.class);
                        view.onRewardGranted(response);
                    } else {
                        AppLog.info("完成任务失败");
                        view.onRewardGranted(null);
                    }
                }
            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onFinishWithData(Response response) {

            }
        }, checkListId, sectionId, taskId, type);
    }

    /**
     * Uploads the answer JSON. On success the body is parsed into ExercisesReward and passed to
     * onDataLoaded; otherwise onFinished is called. Loading is shown at request start and hidden
     * at finish, and both steps skip a null view. Nothing is sent if api is null.
     */
    public void submitAnswers(String answerJson, String checklistId, String sectionId, String taskId, String type) {
        if (api != null) {
            api.uploadAnswers(answerJson, checklistId, sectionId, taskId, type, new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    if (view != null) {
                        view.showLoading("");
                    }

                }

                @Override
                public void onDataReceived(Response data) {
                    if (data.isSucceed()){
                        ExercisesReward response = new Gson().fromJson(data.getJson(), ExercisesReward.class);
                        view.onDataLoaded(response);
                    }else{
                        view.onFinished();
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (view != null) {
                        view.hideLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    if (response != null) {
                        // Any non-null final response is passed, together with the stored context,
                        // to ResponseHandler.
                        ResponseHandler.handleResponse(context, response);
                    }
                }
            });
        }
    }

    /**
     * Sends a task record request with the same four identifiers. Every callback is empty, so the
     * result is ignored and the view is never told.
     */
    public void reportTask(String checkListId, String sectionId, String taskId, String type) {
        if (taskService == null) {
            taskService = new PracticeRequestClient();
        }
        taskService.requestTaskRecord(new RequestCallback<Response>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onDataReceived(Response data) {

            }

            @Override
            public void onRequestFinish() {

            }

            @Override
            public void onFinishWithData(Response response) {

            }
        }, checkListId, sectionId, taskId, type);
    }
}
