/*
 * Async HTTP handler that shows a progress dialog from onStart until onFinish and parses HTTP 200
 * bodies into a Response. Result codes "000000" or "000" go to onSuccessResponse. Any other code
 * passes through ResponseHandler, then onErrorMessage, then onResponseError. Transport failures
 * and non-200 successes go through handleFailure, which shows a toast or logs by status.
 * Subclasses implement the two abstract methods and may override onResponseError, which does
 * nothing by default.
 */
package com.fennorix.manfen.callback;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.android.view.dialog.ProgressDialogs;
import com.fennorix.manfen.R;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.ResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.SocketTimeoutException;

public abstract class DialogResponseHandler extends AsyncHttpResponseHandler {

    private Dialog progressDialog;
    private Context context;
    private long startTime;

    public DialogResponseHandler(Context context) {
        this.context = context;
    }

    public void showDialog() {
        // Closing and clearing any current dialog first means a fresh dialog is created on each
        // call and only one is ever held.
        dismissDialog();
        if (null == progressDialog) {
            progressDialog = ProgressDialogs.createProgressDialog(context);
        }
        progressDialog.show();
    }

    public abstract void onSuccessResponse(Response response);

    public abstract void onErrorMessage(String errorMsg);

    public void onResponseError(Response response) {

    }

    public void handleFailure(int statusCode, Throwable error) {
        // Timeouts and status 0 show a toast. A 404 or a status starting with "5" is only logged,
        // and any other status is ignored.
        if ((error instanceof SocketTimeoutException) == true) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.intel_not_refeash));
        } else if (statusCode == 0) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.phone_intel_not_use));
        } else if (statusCode == 404) {
            AppLog.info(context.getResources().getString(R.string.not_find_intel));
        } else if (String.valueOf(statusCode).startsWith("5")) {
            AppLog.info(context.getResources().getString(R.string.not_find_intel));
        }
    }

    public void dismissDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            // Clearing the field makes another dismissDialog call do nothing.
            progressDialog = null;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        handleFailure(statusCode, error);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish follows onSuccess and onFailure alike, so the dialog closes in both cases.
        dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        showDialog();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String response = new String(responseBody);
        // Any other success code, for example 204, goes to handleFailure with a made-up Throwable
        // and matches none of its branches, so nothing is shown.
        if (statusCode == 200) {
            try {
                Response respon = Response.createResponse(response);
                Log.i("duration", "接口返回==" + response + "----所用时间==headers" + headers + (System.currentTimeMillis() - startTime));
                UserSession.setServiceTime(respon.getCurrTime());
                // Both the six-digit and the three-digit code count as success.
                if ("000000".equals(respon.getResCode()) || "000".equals(respon.getResCode())) {
                    onSuccessResponse(respon);
                } else {
                    ResponseHandler.handleResponse(context, respon);
                    onErrorMessage(respon.getResMsg());
                    onResponseError(respon);
                }

            } catch (JsonSyntaxException jsonExc) {
                AppLog.info("解析数据出现异常了");
                handleFailure(statusCode, jsonExc);
                onErrorMessage("解析数据出现异常了");

            }
        } else {
            handleFailure(statusCode, new Throwable("请求失败了"));
        }
    }

}
