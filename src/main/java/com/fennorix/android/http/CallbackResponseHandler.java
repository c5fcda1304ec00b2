/*
 * Base async-HTTP handler that reports start, finish and failure to an optional LoadListener. On
 * success it parses the body into a Response, passes it to the subclass's handleResponse, and
 * records the server time in UserSession. When built with the no-argument constructor, failures
 * and lifecycle events are not reported to anyone.
 */
package com.fennorix.android.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.base.BaseView;
import com.fennorix.android.base.LoadListener;
import com.fennorix.android.bean.Response;
import com.fennorix.android.util.UserSession;

import cz.msebera.android.httpclient.Header;

import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.conn.HttpHostConnectException;

public abstract class CallbackResponseHandler extends AsyncHttpResponseHandler{
  private LoadListener loadCallback;
  private BaseView progressCallback = null;

  public CallbackResponseHandler(){}

  public CallbackResponseHandler(LoadListener loadCallback){
    this.loadCallback=loadCallback;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
    if(loadCallback != null) {
      // Branches are tried in order: connection refused, timeout, status 0 (no HTTP response), 404
      // or any 5xx, then a generic message, each with the status code appended. For example, a
      // timeout with status 0 takes the timeout branch, and a 503 matches the "5" prefix.
      if(error instanceof HttpHostConnectException) {
        loadCallback.onLoadFail(EduApplication.getAppContext().getResources().getString(AppResources.Strings.intel_not) + statusCode);
      }else if(error instanceof SocketTimeoutException) {
        loadCallback.onLoadFail(EduApplication.getAppContext().getResources().getString(AppResources.Strings.intel_not_refeash) + statusCode);
      }else if(statusCode == 0) {
        loadCallback.onLoadFail(EduApplication.getAppContext().getResources().getString(AppResources.Strings.phone_intel_not_use) + statusCode);
      }else if ((statusCode == 404 || String.valueOf(statusCode).startsWith("5"))) {
        loadCallback.onLoadFail(EduApplication.getAppContext().getResources().getString(AppResources.Strings.not_find_intel) + statusCode);
      }else {
        if (loadCallback != null) {
          loadCallback.onLoadFail(EduApplication.getAppContext().getResources().getString(AppResources.Strings.you_phone_intel_have_problem) + statusCode);
        }
      }
    }

  }

  @Override
  public void onFinish(){
    super.onFinish();
    if(loadCallback != null){
      loadCallback.onLoadFinish();
    }

  }

  @Override
  public void onProgress(long bytesWritten, long totalSize) {
    super.onProgress(bytesWritten, totalSize);
    if(progressCallback != null){
      // Casting the long counts to int keeps only values up to Integer.MAX_VALUE bytes intact.
      progressCallback.updateProgress((int) bytesWritten, (int) totalSize);
    }
  }

  @Override
  public void onStart(){
    super.onStart();
    if(loadCallback != null){
      // The listener always receives an empty string as the start message.
      loadCallback.onLoadStart("");
    }
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    // The body is decoded with the platform default charset.
    final String content = new String(responseBody);
    try {
      Response response = Response.createResponse(content);
      handleResponse(response);
      // The server time is stored only if parsing and handleResponse finish normally. Any
      // exception is printed and swallowed.
      UserSession.setServiceTime(response.getCurrTime());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  public abstract void handleResponse(Response response);
}
