/*
 * Replaces a view's left and top margins, keeps its other params, and installs the result as
 * FrameLayout params for a FrameLayout parent.
 */
package com.fennorix.manfen.business.video.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LayoutUtil {
	public static void setMargin(View view, int left, int top) {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(view.getLayoutParams());

		params.leftMargin = left;
		params.topMargin = top;

		view.setLayoutParams(new FrameLayout.LayoutParams(params));
	}
}
