/*
 * Async HTTP handler that parses each successful body into a Response and stores the JSON on disk
 * when the response reports success. It records a fetch timestamp in preferences under the same
 * key and turns network failures into toasts. Subclasses inherit all of this.
 */
package com.fennorix.manfen.callback;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.base.RequestListener;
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

public abstract class CacheOnlyResponseHandler extends AsyncHttpResponseHandler {

    private String cacheKey;
    private DiskCache cacheManager;
    private RequestCallback callback;


    public CacheOnlyResponseHandler(RequestListener listener, Context context, String cacheKey, RequestParams params) {
        // The key is the stripped URL followed by the params' string form, so the same URL with
        // different params gets its own disk entry and timestamp.
        this.cacheKey = CommonUtils.stripUserParams(cacheKey) + params;
        cacheManager = DiskCache.getInstance(context);
    }


    public void cacheResponse(Response response) {
        if (response.isSucceed()) {
            // The JSON is written only for successful responses, but the timestamp below is saved
            // either way. It is the device clock in milliseconds, stored as a string.
            cacheManager.put(cacheKey, response.getJson().toString());

        }
        PreferenceUtils.saveString(GlobalApplication.getAppContext2(), cacheKey, System.currentTimeMillis() + "");
        UserSession.setServiceTime(response.getCurrTime());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A timeout is checked first, whatever the status. Status 0 means no HTTP status came
        // back. 404 and any status starting with "5" (for example 503) show the same message, and
        // other codes show nothing.
        if ((error instanceof SocketTimeoutException) == true) {
            ToastUtils.showToast(EduApplication.getAppContext(), EduApplication.getAppContext().getResources().getString(R.string.intel_not_refeash));
        } else if (statusCode == 0) {
            ToastUtils.showToast(EduApplication.getAppContext(), EduApplication.getAppContext().getResources().getString(R.string.phone_intel_not_use));
        } else if (statusCode == 404) {
            ToastUtils.showToast(EduApplication.getAppContext(), EduApplication.getAppContext().getResources().getString(R.string.not_find_intel));
        } else if (String.valueOf(statusCode).startsWith("5")) {
            ToastUtils.showToast(EduApplication.getAppContext(), EduApplication.getAppContext().getResources().getString(R.string.not_find_intel));
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (null != callback) {
            callback.onRequestFinish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != callback)
            callback.onRequestStart();

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        // The body is decoded with the platform default charset. A parse failure is printed and
        // swallowed, so nothing is cached for that response.
        String response = new String(responseBody);
        try {
            Response respon = Response.createResponse(response);
            cacheResponse(respon);
            UserSession.setServiceTime(respon.getCurrTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
