/*
 * Builds the home-page HTTP requests. There are two cached GET requests, whose responses, or null
 * on failure, go to the RequestCallback's onDataReceived. There is also one POST, sent through the
 * shared HttpHelper with a DialogResponseHandler supplied by the caller. Each request starts from
 * the common parameters and adds its own fields.
 */
package com.fennorix.manfen.business.homepage;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.manfen.callback.DialogResponseHandler;
import com.fennorix.net.BaseHttpApi;
import com.fennorix.net.HttpHelper;

import cz.msebera.android.httpclient.Header;

public class HomeRequest extends BaseHttpApi {
    /**
     * Reassigned by each GET method on every call; submitTask builds a local instead.
     */
    private RequestParams params;

    public void fetchHomeData(final RequestCallback<Response> requestCallback) {
        params = ApiRequestHelper.createCommonParams();
        final String url = ApiRequestHelper.getUrl("521621");
        get(url, params, new CachedResponseHandler(requestCallback, url + params) {
            @Override
            public void cacheResponse(Response response) {
                requestCallback.onDataReceived(response);
            }

            // After the superclass has handled the failure, the caller receives null, which
            // HomePresenter2 turns into an empty view state.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                requestCallback.onDataReceived(null);
            }
        });
    }

    /**
     * 首页
     */
    public void fetchByGrade(String param, final RequestCallback<Response> requestCallback) {
        params = ApiRequestHelper.createCommonParams();
        // The grade id is the only field added to the common parameters, so each grade id produces
        // its own cache key.
        params.add("gradeId", param);
        final String url = ApiRequestHelper.getUrl("523016");
        get(url, params, new CachedResponseHandler(requestCallback, url + params) {
            @Override
            public void cacheResponse(Response response) {
                requestCallback.onDataReceived(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                requestCallback.onDataReceived(null);
            }
        });
    }
    /**
     * 提交课程说明任务
     */
    public void submitTask(String advId, String conOrPk, String taskId, DialogResponseHandler responseHandler) {
        // Parameters are built locally and posted directly through HttpHelper, so this request
        // goes through neither the BaseHttpApi get path nor a CachedResponseHandler.
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("taskId", advId);
        params.put("sourceId", conOrPk);
        params.put("sourceCode", taskId);
        HttpHelper.getInstance().post(ApiRequestHelper.getUrl("599206"), params, responseHandler);
    }
}
