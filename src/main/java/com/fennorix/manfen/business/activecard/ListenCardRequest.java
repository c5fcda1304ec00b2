/*
 * Sends the card password as the "pwd" parameter, together with the common parameters, to the URL
 * looked up by key "527007", and reports the outcome to the presenter. A successful response
 * becomes a ListenCardBean. A failed response or a failed HTTP call yields null, which the screen
 * shows as a failed activation.
 */
package com.fennorix.manfen.business.activecard;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.CallbackResponseHandler;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.manfen.bean.ListenCardBean;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.ResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ListenCardRequest {
    private ListenCardBean card;
    private Context context;
    private ActivationCardPresenter callback;
    private Gson gson;

    public ListenCardRequest(Context context, ActivationCardPresenter callback) {
        this.context = context;
        this.callback = callback;
        gson = new Gson();
    }

    public void fetchListenCard(String... input) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        // Only the first argument is used: extra arguments are ignored and an empty array throws.
        params.put("pwd", input[0]);
        AppLog.info("随听卡的请求地址==" + ApiRequestHelper.getUrl("527007")
                + "?" + params);
        HttpRequest.request(ApiRequestHelper.getUrl("527007"),
                params, new CallbackResponseHandler(callback) {

                    @Override
                    public void handleResponse(Response response) {
                        // Null is reported first, so the failure toast appears, and then
                        // ResponseHandler runs and the server's message is toasted.
                        if (!response.isSucceed()) {
                            callback.showListenCard((ListenCardBean) null);
                            // 失败
                            ResponseHandler.handleResponse(context,
                                    response);
                            callback.showToast(response.getResMsg());
                            return;
                        }
                        // 成功
                        card = gson.fromJson(gson.toJson(response.getData()),
                                ListenCardBean.class);
                        callback.showListenCard(card);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // A transport failure also reports null, but no server message is shown
                        // because there is no response to read.
                        callback.showListenCard((ListenCardBean) null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
}
