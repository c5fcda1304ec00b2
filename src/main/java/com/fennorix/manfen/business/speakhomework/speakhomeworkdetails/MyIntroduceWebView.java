/*
 * WebView that keeps its vertical scroll gestures from being taken over by its parents.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyIntroduceWebView extends WebView {

    public MyIntroduceWebView(Context context) {
        super(context);
    }

    public MyIntroduceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyIntroduceWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Any vertical movement, e.g. t of 120 after oldt of 100, asks every ancestor not to
        // intercept touches; a scroll change with equal t releases that request.
        if (Math.abs(t - oldt) > 0) {
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
    }
}
