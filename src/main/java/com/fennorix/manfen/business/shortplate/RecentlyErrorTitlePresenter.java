/*
 * Loads one page of recent error titles for a subject and hands the result to the view callback.
 * loadErrorTitles builds the request parameters and passes an anonymous RequestCallback to the
 * requester. That callback shows loading on start and hides it on finish. A successful response's
 * JSON is parsed with Gson into a RecentlyErrorTitleBean, and a failed one is reported through
 * onError. Every view call is skipped when the view callback is null.
 */
package com.fennorix.manfen.business.shortplate;

import android.content.Context;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.bean.Response;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.bean.RecentlyErrorTitleBean;
import com.fennorix.manfen.utils.ResponseHandler;

public class RecentlyErrorTitlePresenter extends BasePresenter<ErrorTitleCallback> {

    private Context context;
    /**
     * Kept in its own field and checked for null before each view call.
     */
    private ErrorTitleCallback callback;
    private RecentlyErrorTitleRequest requester;

    public RecentlyErrorTitlePresenter(Context context, ErrorTitleCallback callback) {
        this.context = context;
        this.callback = callback;
        this.requester = new RecentlyErrorTitleRequest();
    }


    /**
     * Both values are passed on unchanged as strings; currentPage selects which page the request
     * asks for.
     */
    public void loadErrorTitles(String subjectId, String currentPage) {
        //参数
        final RecentlyErrorTitleRequest.Params params = new RecentlyErrorTitleRequest.Params(subjectId, currentPage);
        //发送网络请求
        if (requester != null) {
            requester.requestTitles(params, new RequestCallback<Response>() {

                @Override
                public void onRequestStart() {
                    if (callback != null) {
                        callback.showLoading("");
                    }
                }

                @Override
                public void onDataReceived(Response data) {
                    if (callback != null) {
                        if (data.isSucceed()) {
                            //请求成功
                            String json = data.getJson();
                            Gson gson = new Gson();
                            RecentlyErrorTitleBean bean = gson.fromJson(json, RecentlyErrorTitleBean.class);
                            // If Gson yields null, neither onLoaded nor onError is called, so the
                            // view gets no result for this request.
                            if (bean != null) {
                                callback.onLoaded(bean);
                            }
                        } else {
                            //失败了
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onRequestFinish() {
                    if (callback != null) {
                        callback.hideLoading();
                    }
                }

                @Override
                public void onFinishWithData(Response data) {
                    // Runs whether or not a view callback is set, passing the raw response and the
                    // presenter's context to the shared handler.
                    ResponseHandler.handleResponse(context, data);
                }
            });
        }
    }

}
