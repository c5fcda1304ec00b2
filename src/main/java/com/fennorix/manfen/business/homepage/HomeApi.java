/*
 * Sends three requests that differ only in endpoint id and in the one id parameter added to the
 * shared common parameters. Each request goes through BaseHttpApi.request with a
 * CachedResponseHandler. The handler's cacheResponse hook forwards the response to the caller's
 * RequestCallback. Only the class-info request also reports failures to the caller, by passing
 * null.
 */
package com.fennorix.manfen.business.homepage;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

import cz.msebera.android.httpclient.Header;

public class HomeApi extends BaseHttpApi {


    public void fetchCourseInfo(final RequestCallback callback, final String courseId) {

        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("courseId", courseId);

        // The cache key is the endpoint URL followed by the parameters' string form, so the same
        // course id yields the same key.
        request(ApiRequestHelper.getUrl("521612"), params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("521612") + params) {
            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }

        });
    }

    public void fetchClassInfo(final RequestCallback callback, final String classId) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classId", classId);

        request(ApiRequestHelper.getUrl("521615"), params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("521615") + params) {
            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);

            }

            // Runs the base failure handling first, then delivers null so the caller also hears
            // when the request fails; callers must handle a null response.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                callback.onDataReceived(null);
            }
        });
    }

    public void fetchClassStudents(final RequestCallback callback, final String classId) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classId", classId);

        // Failures are not passed on here, so on failure the callback may not receive
        // onDataReceived at all.
        request(ApiRequestHelper.getUrl("521616"), params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("521616") + params) {

            @Override
            public void cacheResponse(Response response) {
                callback.onDataReceived(response);
            }
        });
    }

}
