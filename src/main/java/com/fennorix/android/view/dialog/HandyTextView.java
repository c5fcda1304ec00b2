/*
 * Text view whose setText turns a null text into an empty string before handing it to TextView.
 */
package com.fennorix.android.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Helper text view
 */
public class HandyTextView extends TextView {

	/** Constructor */
	public HandyTextView(Context context) {
		super(context);
	}

	/** Constructor */
	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Constructor */
	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// A null text reaches TextView as "", with the buffer type passed through unchanged, so
		// callers need no null check of their own.
		super.setText(text == null ? "" : text, type);
	}
}
