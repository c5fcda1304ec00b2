/*
 * Shows a short text in a PopupWindow below an anchor view and removes it after showDuration (3000
 * ms). The window, the text view and the main-thread handler are built on the first show and
 * reused after that. The dismiss task is posted on the handler so that dismiss can cancel it. The
 * Context is cast to Activity on each show or dismiss, so it must be an Activity.
 */
package com.fennorix.manfen.business.video.util;

import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennorix.manfen.R;

/**
 * 信息提示框（弹框）
 */
public class ToastPopup {
	private Handler handler;
	private PopupWindow popupWindow;
	private Context context;
	private TextView textView;
	private long showDuration = 3 * 1000;

	public ToastPopup(Context context) {
		this.context = context;
	}

	private Runnable dismissTask;

	public void dismiss() {
		if (handler != null && dismissTask != null) {
			handler.removeCallbacks(dismissTask);
		}
		// Skipped while the Activity is finishing, so no window call runs on a closing Activity.
		if (popupWindow != null && popupWindow.isShowing() && !((Activity) context).isFinishing()) {
			popupWindow.dismiss();
		}
	}

	public void show(String text, View anchor) {
		if (popupWindow == null && context != null) {
			handler = new Handler(Looper.getMainLooper());
			textView = new TextView(context);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(ScreenUtils.dp2px(context, 5), ScreenUtils.dp2px(context, 5), ScreenUtils.dp2px(context, 5), ScreenUtils.dp2px(context, 5));
			textView.setBackgroundResource(R.drawable.downloadpop_bg);
			popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(false);
		}

		// Text is replaced even while the popup is showing; the dismiss timer is then not
		// restarted, so the popup still closes 3 seconds after it first appeared.
		textView.setText(text);

		if (dismissTask == null) {
			dismissTask = new Runnable() {
				@Override
				public void run() {
					if (popupWindow != null && popupWindow.isShowing() && !((Activity) context).isFinishing()) {
						popupWindow.dismiss();
					}
				}
			};
		}

		if (handler != null && !popupWindow.isShowing() && !((Activity) context).isFinishing()) {
			popupWindow.showAsDropDown(anchor);
			// Removing before posting leaves at most one pending dismiss.
			handler.removeCallbacks(dismissTask);
			handler.postDelayed(dismissTask, showDuration);
		}
	}
}
