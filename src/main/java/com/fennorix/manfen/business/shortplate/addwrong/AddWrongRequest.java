/*
 * Builds the parameters for the add-wrong endpoint and sends them through BaseHttpApi.sendRequest
 * with a CachedResponseHandler. A cached or successful response and a failure both end in the
 * caller's onDataReceived, the failure as null, so the caller handles a single path.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

import cz.msebera.android.httpclient.Header;

public class AddWrongRequest extends BaseHttpApi {

    /***
     * 提交错题
     *  @param id 错题源Id
     * @param subjectId 科目ID
     * @param answerUrl 错题答案
     */
    public void submitAddWrong(String id, String answerUrl, String subjectId, final RequestCallback requestCallback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("resId", id);
        // The answer field is left out entirely when it is null or empty, while resId and
        // subjectId are always put.
        if (!TextUtils.isEmpty(answerUrl)) {
            params.put("answerId", answerUrl);
        }
        params.put("subjectId", subjectId);//添加科目ID
        String api = ApiRequestHelper.getUrl("521909");
        // The cache key is the endpoint URL plus "?" plus the string form of the parameters, so a
        // different answer or subject yields a separate cache entry.
        sendRequest(api, params, new CachedResponseHandler(requestCallback,api+"?"+params) {

            @Override
            public void cacheResponse(Response response) {
                // The base handler's caching runs first, then the response is forwarded.
                super.cacheResponse(response);
                requestCallback.onDataReceived(response);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // After the base failure handling, null is delivered so the presenter reports -1.
                super.onFailure(i, headers, bytes, throwable);
                requestCallback.onDataReceived(null);
            }
        });
    }
}
