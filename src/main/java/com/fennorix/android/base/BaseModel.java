package com.fennorix.android.base;

import android.content.Context;

import com.fennorix.android.http.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Base of the models that load for a presenter: holds the context and the presenter's listener and
 * sends requests through HttpRequest.
 */
public class BaseModel {

    protected Context context;
    protected LoadListener listener;

    public BaseModel(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected void request(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpRequest.request(url, params, handler);
    }
}
