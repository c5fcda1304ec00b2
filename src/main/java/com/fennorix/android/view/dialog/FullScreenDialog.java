/*
 * Base dialog shown with a full-screen light theme that keeps the context it was built with.
 * setTitle shows the title row and sets its text for a non-null title, or hides the row for null.
 * Clicks are accepted and ignored.
 */
package com.fennorix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fennorix.android.AppResources;

public class FullScreenDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private LinearLayout titleLayout;
	private HandyTextView titleView;

	public FullScreenDialog(Context context){
		super(context, AppResources.style.Theme_Light_FullScreenDialogAct);
		this.context = context;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		if (title != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
	}

}
