/*
 * Turns reward-detail responses into RewardDetailBean lists for a TaskDetailView. fetchRewards
 * hands RewardDetailModel a callback that shows loading at start and hides it at finish. On a
 * successful response it sends page "1" to showRewards and any other page to appendRewards. Each
 * of these view calls is skipped once the view is detached.
 */
package com.fennorix.manfen.business.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.RewardDetailBean;
import com.fennorix.manfen.utils.ResponseHandler;

import java.util.List;

public class RewardDetailPresenter extends BasePresenter<TaskDetailView> {

    private Context context;
    private RewardDetailModel model;
    private Gson gson;

    public RewardDetailPresenter(Context context) {
        this.context = context;
        model = new RewardDetailModel();
        gson = new Gson();
    }

    public void fetchRewards(String rewardType,String page) {
        if(model != null) {
            model.loadRewardDetails(new RequestCallback<Response>() {

                @Override
                public void onRequestStart() {
                    if (isViewAttached()) {
                        getView().showLoading("");
                    }
                }

                @Override
                public void onDataReceived(Response response) {
                    // A null or failed response sends nothing to the view, so the view's page
                    // counter stays unchanged.
                    if (response != null && response.isSucceed() && isViewAttached()) {
                        // The "list" data is serialised back to JSON and parsed with a TypeToken,
                        // which turns the generic structure from getListData into typed
                        // RewardDetailBean objects.
                        String jsonList = gson.toJson(response.getListData("list"));
                        //任务列表
                        List<RewardDetailBean> taskList = gson.fromJson(jsonList, new TypeToken<List<RewardDetailBean>>() {
                        }.getType());
                        // Page is compared as a string, so "1" replaces the list while e.g. "2"
                        // appends to it.
                        if ("1".equals(page)) {
                            getView().showRewards(taskList);
                        } else {
                            getView().appendRewards(taskList);
                        }
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response response) {
                    // Not guarded by isViewAttached; the response goes to ResponseHandler with the
                    // context stored at construction.
                    ResponseHandler.handleResponse(context, response);
                }
            }, rewardType,page);
        }
    }
}
