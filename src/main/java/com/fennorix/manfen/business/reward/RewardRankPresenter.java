/*
 * Requests one page of a reward ranking through RewardRankRequest and hands the parsed
 * RewardRankBean to the attached RewardRankView. Page "1" goes to showRefreshData and any other
 * page to showMoreData, so the page string decides between replacing and appending. Loading is
 * shown when the request starts and hidden when it finishes, and each finished response is also
 * passed to ResponseHandler.
 */
package com.fennorix.manfen.business.reward;

import android.content.Context;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.RewardRankBean;
import com.fennorix.manfen.utils.ResponseHandler;

/**
 * 能量贝或者积分  排行榜 逻辑处理
 */

public class RewardRankPresenter extends BasePresenter<RewardRankView> {

    private RewardRankRequest request;
    private Gson gson;
    private Context context;

    public RewardRankPresenter(Context context) {
        this.context = context;
        request = new RewardRankRequest();
        gson = new Gson();
    }

    /**
     * @param rewardType         能量贝和积分;(能量贝=3、积分=0) currentPage 当前页 timeRange 时间段
     */
    public void loadRankList(final String rewardType, final String currentPage, final String timeRange) {
        if (request != null) {
            request.requestRankList(new RequestCallback<Response>() {
                @Override
                public void onRequestStart() {
                    // Every view call is guarded by isViewAttached, so callbacks that arrive after
                    // the view detaches touch no view.
                    if (isViewAttached()) {
                        getView().showLoading("");
                    }
                }


                @Override
                public void onDataReceived(Response representData) {
                    // Null or unsuccessful responses produce no data callback, so the activity's
                    // page counter does not advance.
                    if (representData != null && representData.isSucceed() && isViewAttached()) {
                        String json = representData.getJson();
                        RewardRankBean rewardRankBean = gson.fromJson(json, RewardRankBean.class);
                        // Compared as a string: only "1" counts as a refresh, so "2" or "01" both
                        // go to showMoreData.
                        if ("1".equals(currentPage)) {
                            getView().showRefreshData(rewardRankBean);
                        } else {
                            getView().showMoreData(rewardRankBean);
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
                    // The response is passed to ResponseHandler together with the context given at
                    // construction.
                    ResponseHandler.handleResponse(context, response);
                }
            }, rewardType, currentPage, timeRange);
        }
    }

}
