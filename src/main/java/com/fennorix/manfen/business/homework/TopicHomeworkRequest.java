/*
 * Fetches the homework of one or more topics with a GET that sends the common parameters plus
 * topicIds. Results go to a RequestCallback: successful responses through cacheResponse, and on an
 * HTTP failure the callback gets null after the base handler's own failure handling.
 */
package com.fennorix.manfen.business.homework;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

import cz.msebera.android.httpclient.Header;

public class TopicHomeworkRequest extends BaseHttpApi {
    /**
     * This field is overwritten on every request and is also used to build the handler key.
     */
    private String topicUrl;
    public void requestHomeworkByTopics(final RequestCallback<Response> callback, String topicId){
        topicUrl = ApiRequestHelper.getUrl("529104");
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("topicIds",topicId);
        get(topicUrl, params, new CachedResponseHandler(callback, topicUrl + params) {
                    @Override
                    public void cacheResponse(Response response) {
                            callback.onDataReceived(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                        super.onFailure(statusCode, headers, response, error);
                        // Callers must treat a null Response as the failure signal.
                        callback.onDataReceived(null);
                    }
        });
    }
}
