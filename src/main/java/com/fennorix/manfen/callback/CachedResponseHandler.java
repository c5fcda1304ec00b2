/*
 * Async HTTP handler that parses successful bodies, caches successful JSON under a URL-derived
 * key, and keeps the parsed response so the callback gets it once the request ends. It also logs
 * how long each request took from onStart to parsing.
 */
package com.fennorix.manfen.callback;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.base.RequestCallback;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.DiskCache;

import cz.msebera.android.httpclient.Header;

import java.net.SocketTimeoutException;

/**
 * Caches successful responses on disk and reports request progress to a callback.
 */
public abstract class CachedResponseHandler extends AsyncHttpResponseHandler {

    private String cacheKey;
    private DiskCache cacheManager;
    private RequestCallback callback;
    /**
     * Set only in onSuccess. It stays null when the request fails or parsing throws before
     * assignment, and onFinishWithData then receives null.
     */
    private Response lastResponse;
    /**
     * Recorded in onStart, so the logged duration runs from request start to parsing the response.
     */
    private long startTime;


    public CachedResponseHandler(RequestCallback callback, String cacheKey) {
        this.callback = callback;
        // Unlike CacheOnlyResponseHandler, the key is not extended with request params.
        this.cacheKey = CommonUtils.stripUserParams(cacheKey);
        cacheManager = DiskCache.getInstance(GlobalApplication.getAppContext2());
    }

    public void cacheResponse(Response response) {
        try {
            if (response.isSucceed()) {
                cacheManager.put(cacheKey, response.getJson().toString());
                // The stored timestamp is the server time from the response, and it is written
                // only on success, together with the disk entry. Any exception here is printed and
                // swallowed.
                PreferenceUtils.saveString(GlobalApplication.getAppContext2(), cacheKey, response.getCurrTime());
            }
            UserSession.setServiceTime(response.getCurrTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


        // Only a timeout or a status of 0 shows a toast.
        if ((error instanceof SocketTimeoutException) == true) {
            ToastUtils.showToast(EduApplication.getAppContext(), EduApplication.getAppContext().getResources().getString(R.string.intel_not_refeash));
        } else if (statusCode == 0) {
            ToastUtils.showToast(EduApplication.getAppContext(), EduApplication.getAppContext().getResources().getString(R.string.phone_intel_not_use));
        } else if (statusCode == 404) {

        } else if (String.valueOf(statusCode).startsWith("5")) {
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (null != callback) {
            // onRequestFinish runs before onFinishWithData, and both run after onSuccess or
            // onFailure has filled or skipped lastResponse.
            callback.onRequestFinish();
            callback.onFinishWithData(lastResponse);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        if (null != callback)
            callback.onRequestStart();

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String response = new String(responseBody);
        try {
            lastResponse = Response.createResponse(response);
            cacheResponse(lastResponse);
            UserSession.setServiceTime(lastResponse.getCurrTime());
            Log.i("duration", "接口==" + cacheKey + "----所用时间==" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
