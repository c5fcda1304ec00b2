/*
 * Sends POST requests through one shared AsyncHttpClient. Before each request it logs the URL and
 * parameters outside release builds, then checks that a network is available and that the URL is
 * valid. A failed check shows a toast and returns without calling the handler, so neither its
 * onStart nor its onFinish runs.
 */
package com.fennorix.android.http;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.util.UrlUtil;
import com.fennorix.android.util.UserSession;
import com.fennorix.net.HttpHelper;
import com.fennorix.net.util.NetworkUtils;

public class HttpRequest {
  private static AsyncHttpClient client = HttpHelper.newClient();

  static {
    // The timeout is 10000 ms, or 10 seconds.
    client.setTimeout(10000); // 设置链接超时
  }

  public static void request(String url, RequestParams params,
      AsyncHttpResponseHandler responseHandler) {

    // The "stu_release" app id turns off logging of URLs and their parameters.
    if (!"stu_release".equals(UserSession.getAppId())) { //上线版本不输出
      Log.i("info", url + "?" + params);
    }

    if (!NetworkUtils.isNetworkAvailable(EduApplication.getAppContext())) {
      Toast.makeText(EduApplication.getAppContext(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
      return;
    }

    if(!UrlUtil.isValidUrl(url)) {
      Toast.makeText(EduApplication.getAppContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
      return ;
    }

    try {
      // Only exceptions thrown while starting the request are caught here. Failures after that
      // reach the handler's onFailure.
      client.post(url, params, responseHandler);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
