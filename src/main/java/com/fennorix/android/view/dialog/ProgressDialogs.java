/*
 * Builds a progress dialog from an inflated layout, placing its dialog_view LinearLayout in a
 * plain Dialog styled with myProgressDialog. The one-argument overload lets a touch outside the
 * dialog cancel it.
 */
package com.fennorix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.fennorix.android.AppResources;

public class ProgressDialogs {
	
	public static Dialog createProgressDialog(Context context) {
		return createProgressDialog(context, true);
	}

	public static Dialog createProgressDialog(Context context, boolean canTouchCancel) {
		
		// Inflated with no parent. Only the dialog_view layout found inside it is used below.
		View view = LayoutInflater.from(context).inflate(
				AppResources.layout.frame_dialog_progress, null);
		
		LinearLayout layout = (LinearLayout) view.findViewById(AppResources.id.dialog_view);

		Dialog dialog = new Dialog(context, AppResources.style.myProgressDialog);
		dialog.setCancelable(true);
		// Cancelling with the back key is always on. canTouchCancel only decides whether a touch
		// outside the dialog also cancels it.
		dialog.setCanceledOnTouchOutside(canTouchCancel);
		dialog.setContentView(layout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		return dialog;
	}
}
