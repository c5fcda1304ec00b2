/*
 * Sends a learner's answer submission to the server as one HTTP request built on the shared common
 * parameters, and returns the result through the given RequestCallback. The response handler is
 * keyed by the URL joined with the parameter string, and its cacheResponse override passes its
 * Response to onDataReceived.
 */
package com.fennorix.manfen.business.practice;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class PracticeApi extends BaseHttpApi {

    /**
     * 上传答题结果.
     */
    public void uploadAnswers(String answerJson, String checklistId, String sectionId, String taskId, String type,
                              final RequestCallback requestCallback) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("answerJson", answerJson);
        params.put("checklistId", checklistId);
        // sectionId is sent only when it is non-empty; null or "" leaves the key out, while the
        // other fields are put as given.
        if (!TextUtils.isEmpty(sectionId)) {
            params.put("sectionId", sectionId);
        }
        params.put("taskId", taskId);
        params.put("type", type);

        String url = ApiRequestHelper.getUrl("529105");
        request(url, params, new CachedResponseHandler(requestCallback, url + params) {
            @Override
            public void cacheResponse(Response data) {
                requestCallback.onDataReceived(data);
            }
        });
    }
}
