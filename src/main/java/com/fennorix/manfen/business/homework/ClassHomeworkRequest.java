/*
 * Fetches the homework of one class with a GET to the endpoint resolved from a fixed code. It
 * sends the common parameters plus classId and hands the Response to the caller's RequestCallback
 * through the handler's cacheResponse hook.
 */
package com.fennorix.manfen.business.homework;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class ClassHomeworkRequest extends BaseHttpApi {
    public void requestHomeworkByClass(final RequestCallback callback, String classId){
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("classId",classId);
        String url = ApiRequestHelper.getUrl("521620");
        get(url, params, new CachedResponseHandler(callback, ApiRequestHelper.getUrl("521620") + params) {
                    @Override
                    public void cacheResponse(Response response) {
                        callback.onDataReceived(response);
                    }
        });
    }
}
