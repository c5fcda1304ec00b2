package com.fennorix.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Base of the request classes: request, sendRequest and post send a POST, get a GET, all through
 * HttpHelper.
 */
public class BaseHttpApi {

    public void request(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        post(url, params, handler);
    }

    public void sendRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        post(url, params, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpHelper.getInstance().post(url, params, handler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpHelper.getInstance().get(url, params, handler);
    }
}
