/*
 * Bridge exposed to a WebView's JavaScript. Each @JavascriptInterface method turns a page callback
 * into a LocalBroadcastManager broadcast that carries the action given at construction. Only
 * receivers registered in this process for that action get it.
 */
package com.fennorix.manfen.business.practice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.fennorix.manfen.utils.AppLog;

/**
 * webView aPP交互
 */
public class OptionalWebAppInterface {
	private Context context;
	private String action;

	public OptionalWebAppInterface(Context context,String action) {
		this.context = context;
		this.action  = action;
	}
	/** 连线题  */
	@JavascriptInterface
	public void lineResult(String result) {
		AppLog.info("连线题返回=="+result);
		// WebView calls these methods on a background thread, and LocalBroadcastManager delivers
		// the intent to receivers on the main thread.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent();
		intent.putExtra("practice_line_result", result);
		intent.setAction(action);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**  学生答案返回，只广播页码  */
	@JavascriptInterface
	public void popUserAnswer(String pageOrder, String userAnswer,String correctAnswer) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent();
		intent.putExtra("page_index", pageOrder);
		intent.setAction(action);
		localBroadcastManager.sendBroadcast(intent);
	}
}
