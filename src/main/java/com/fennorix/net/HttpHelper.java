/*
 * Wraps one shared asynchronous HTTP client behind a lazily created singleton. setContext must run
 * first: post and get use that context to check connectivity and, when offline, to show a toast
 * instead of sending the request. Each request runs with its own HttpContext layered over the
 * client's shared one.
 */
package com.fennorix.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.fennorix.net.util.NetworkUtils;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class HttpHelper {
	/**
	 * Static, but built once from the private constructor, which runs only when getInstance
	 * creates the singleton.
	 */
	private static AsyncHttpClient client;

	/**
	 * Null until setContext is called; post and get pass it to NetworkUtils and Toast.
	 */
	private Context context;

	private static HttpHelper instance;

	private HttpHelper() {
		initClient();
	}

	public static HttpHelper getInstance() {
		if (instance == null)
			instance = new HttpHelper();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;

	}

	void initClient() {
		client = newClient();
		// 15 * 1000 = 15,000 ms to establish a connection.
		client.setConnectTimeout(15 * 1000);
	}

	/**
	 * A client whose requests each get their own HttpContext over the shared one: in the shared
	 * one, requests running at once read each other's connection and fail as it is released.
	 */
	public static AsyncHttpClient newClient() {
		return new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				// BasicHttpContext built over a parent looks attributes up locally first and falls
				// back to the parent, while writes stay in the child, so each request keeps its
				// own attributes.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
						contentType, responseHandler, context);
			}
		};
	}

	public void cancelRequests(Context context) {
		// Cancels requests started with this context and interrupts ones already running.
		client.cancelRequests(context, true);
	}

	public void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// The URL and params are logged even when no network is available.
		Log.i("info", "访问路径：===========" + url + "?" + params);
		if (NetworkUtils.isNetworkAvailable(context)) {
			// All spaces are removed, so "a b.php" becomes "ab.php"; get does not do this.
			String replaceurl = url.replace(" ", "");
			try {
				// Exceptions thrown while starting the request are only printed, and the handler
				// gets no callback.
				client.post(replaceurl, params, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The offline case shows a toast and never calls the handler.
			Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
	}

	public void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Unlike post, logging happens only when the network is available.
			Log.i("info", "访问路径：===========" + url + "?" + params);
			try {
				client.get(url, params, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
	}

}
