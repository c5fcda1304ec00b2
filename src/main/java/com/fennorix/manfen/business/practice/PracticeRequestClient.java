/*
 * Sends practice-time records to the server through the common HTTP base. Both methods start from
 * the shared common parameters, add task identifiers and a duration, resolve a URL from a fixed
 * API code, and send it with a CachedResponseHandler keyed by the URL plus parameters. Replies
 * reaching cacheResponse are forwarded to the caller's onDataReceived. A failed request is
 * reported there as null, so callers must accept a null response.
 */
package com.fennorix.manfen.business.practice;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

import cz.msebera.android.httpclient.Header;

public class PracticeRequestClient extends BaseHttpApi {

    /**
     * Records time spent on a day-plan task; the duration string is sent exactly as the caller
     * gives it.
     */
    public void requestDayPlanTask(final RequestCallback<Response> callback, String dayPlanId, String taskCode, String taskContentId, String duration) {
        final RequestParams requestParams = ApiRequestHelper.createCommonParams();
        requestParams.put("dayPlanId", dayPlanId);
        requestParams.put("taskCode", taskCode);
        requestParams.put("taskContentId", taskContentId);
        requestParams.put("duration", duration);

        final String apiCode = "599126";

        String url = ApiRequestHelper.getUrl(apiCode);

        CachedResponseHandler handler = new CachedResponseHandler(callback, url + requestParams) {

            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The base handler runs first; the null that follows is the caller's only sign of
                // failure inside onDataReceived.
                super.onFailure(statusCode, headers, responseBody, error);
                callback.onDataReceived(null);
            }
        };

        sendRequest(url, requestParams, handler);

    }

    /**
     * Same flow as requestDayPlanTask, but the record is identified by task id and task type and
     * sent under its own API code.
     */
    public void requestTaskRecord(final RequestCallback<Response> callback, String taskId, String taskType, String taskContentId, String duration) {
        final RequestParams requestParams = ApiRequestHelper.createCommonParams();
        requestParams.put("taskId", taskId);
        requestParams.put("taskType", taskType);
        requestParams.put("taskContentId", taskContentId);
        requestParams.put("duration", duration);

        final String apiCode = "599127";

        String url = ApiRequestHelper.getUrl(apiCode);

        CachedResponseHandler handler = new CachedResponseHandler(callback, url + requestParams) {

            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                callback.onDataReceived(null);
            }
        };

        sendRequest(url, requestParams, handler);

    }
}
