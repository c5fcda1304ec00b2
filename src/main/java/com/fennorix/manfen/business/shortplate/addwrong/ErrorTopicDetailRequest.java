/*
 * Wraps three endpoints: deleting a wrong topic, fetching a video's details, and fetching a
 * topic's answer. Each builds the common parameters, adds its fields and sends with a
 * CachedResponseHandler. Each cacheResponse override forwards the response straight to
 * onDataReceived without calling the base method, and no onFailure override is added here. Two
 * calls go through the inherited sendRequest and getTopicAnswer through the static
 * HttpRequest.request. Cache keys join the URL and the parameter string with no separator.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.callback.CachedResponseHandler;
import com.fennorix.net.BaseHttpApi;

public class ErrorTopicDetailRequest extends BaseHttpApi{

    /**
     * The result reaches the caller's onDataReceived; the activity later sees the outcome as an
     * error code in onDeleteResult.
     */
    public void deleteWrongTopic(String sourceId,String topicId,final RequestCallback<com.fennorix.android.bean.Response> requestCallback){
        RequestParams params=ApiRequestHelper.createCommonParams();
        params.put("sourceId",sourceId);
        params.put("topicId",topicId);
        String url = ApiRequestHelper.getUrl("521913");
        sendRequest(url, params, new CachedResponseHandler(requestCallback,url+params) {
            @Override
            public void cacheResponse(com.fennorix.android.bean.Response response) {
                requestCallback.onDataReceived(response);
            }
        });

    }
    /**
     * The callback comes first and the video id second, the reverse of the other two methods.
     */
    public void getVideoDetail( final RequestCallback requestCallback,String videoId)
    {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("videoId",videoId);
        String url = ApiRequestHelper.getUrl("528010");
        // The cache key calls getUrl again with the same code instead of reusing url, giving the
        // same string.
        sendRequest(url, params,new CachedResponseHandler(requestCallback,ApiRequestHelper.getUrl("528010")+params){
            @Override
            public void cacheResponse(com.fennorix.android.bean.Response result) {
                requestCallback.onDataReceived(result);
            }
        } );
    }
    /**
     * The error topic and source ids are sent as topicId and sourceId, with topicSource passed
     * through unchanged.
     */
    public void getTopicAnswer(final RequestCallback requestCallback, String errorTopicId, String errorSourceId, String topicSource){
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("topicId",errorTopicId);
        params.put("sourceId",errorSourceId);
        params.put("topicSource",topicSource);
        String url = ApiRequestHelper.getUrl("521911");
        // Sent through HttpRequest.request rather than the inherited sendRequest used by the other
        // two methods.
        HttpRequest.request(url, params, new CachedResponseHandler(requestCallback,ApiRequestHelper.getUrl("521911")+params) {
            @Override
            public void cacheResponse(com.fennorix.android.bean.Response response) {
                requestCallback.onDataReceived(response);
            }
        });
    }


}
