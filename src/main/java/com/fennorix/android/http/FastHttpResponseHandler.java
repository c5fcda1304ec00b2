/*
 * Async-HTTP handler that drives a BaseView through a request. onStart shows a FrameProgressDialog
 * when an activity is set, or the view's loading indicator otherwise. Failures show an error text
 * chosen from the exception type and status code, and progress is forwarded to the view. onFinish
 * dismisses the dialog and hides loading. On success the body is parsed into a Response, passed to
 * the subclass's handleResponse, and the server time is saved in UserSession.
 */
package com.fennorix.android.http;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.base.BaseView;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.UserSession;
import com.fennorix.android.view.dialog.FrameProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.conn.HttpHostConnectException;

public abstract class FastHttpResponseHandler extends AsyncHttpResponseHandler{
  private FrameProgressDialog loadingDialog;
  private BaseView callback = null;
  private Activity activity;

  public FastHttpResponseHandler(){}

  public FastHttpResponseHandler(BaseView cb){
    callback = cb;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
    //  用于在访问网络出错时执行。
    Log.e("FastHttpResponseHandler", EduApplication.getAppContext().getResources().getString(AppResources.Strings.exception_type)+String.valueOf(error.getClass())+error.getMessage());

    if(callback != null) {
      // Branches are tried in order: connection refused, timeout, status 0, 404 or 5xx, then a
      // generic message. For example, a 500 shows not_find_intel followed by "500".
      if(error instanceof HttpHostConnectException) {
        callback.showError(EduApplication.getAppContext().getResources().getString(AppResources.Strings.intel_not) + statusCode);
      }else if(error instanceof SocketTimeoutException) {
        callback.showError(EduApplication.getAppContext().getResources().getString(AppResources.Strings.intel_not_refeash) + statusCode);
      }else if(statusCode == 0) {
        callback.showError(EduApplication.getAppContext().getResources().getString(AppResources.Strings.phone_intel_not_use) + statusCode);
      }else if ((statusCode == 404 || String.valueOf(statusCode).startsWith("5"))) {
        callback.showError(EduApplication.getAppContext().getResources().getString(AppResources.Strings.not_find_intel) + statusCode);
      }else{
        if (callback != null) {
          callback.showError(EduApplication.getAppContext().getResources().getString(AppResources.Strings.you_phone_intel_have_problem)+statusCode);
        }
      }
    }
  }

  @Override
  public void onFinish() {
    super.onFinish();
    //  onSuccess或onFailure后执行
    if(callback != null && activity != null){
      // Uses the same callback-and-activity condition as onStart, which is what guarantees the
      // dialog exists here.
      loadingDialog.dismiss();
    }
    if(callback != null){
      // hideLoading is called even when the dialog branch was used at start.
      callback.hideLoading();
    }

  }

  @Override
  public void onProgress(long bytesWritten, long totalSize) {
    super.onProgress(bytesWritten, totalSize);
    //用于设置下载进度。
    if(callback != null){
      callback.updateProgress((int) bytesWritten, (int) totalSize);
    }
  }

  @Override
  public void onStart() {
    //  用于在访问网络前执行。
    if(callback != null && activity != null){
      // onStart does not call super, so only this method's loading UI runs at the start of a
      // request.
      loadingDialog=new FrameProgressDialog(activity);
      loadingDialog.show();
    }else if(callback!=null){
      callback.showLoading(EduApplication.getAppContext().getResources().getString(AppResources.Strings.loading));
    }
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    final String content = new String(responseBody);
    try {
      Response response = Response.createResponse(content);
      handleResponse(response);
      // The server time is saved only after handleResponse returns normally. Any exception is
      // printed and swallowed.
      UserSession.setServiceTime(response.getCurrTime());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public abstract void handleResponse(Response response);
}
