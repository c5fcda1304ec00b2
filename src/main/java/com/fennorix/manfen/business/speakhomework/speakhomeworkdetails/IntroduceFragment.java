/*
 * Shows one explanation text as HTML in a WebView. newInstance keeps the text in a field. initView
 * picks a zoom level from screen density, turns the text into a page with
 * CommonUtils.buildHtmlContent sized to the screen width, and loads it. onDestroy drops the view
 * and destroys the WebView.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.util.DataUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.ScreenUtils;

/**
 * 讲解
 */
@SuppressLint("ValidFragment")
public class IntroduceFragment extends BaseFragment {

    private String content;
    private View mView;
    private WebView webView;

    public static IntroduceFragment newInstance(String introduce) {

        IntroduceFragment instance = new IntroduceFragment();
        instance.content = introduce;
        return instance;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String flag) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        mView = inflater.inflate(R.layout.fragment_introduce, null);
        return mView;
    }

    @Override
    protected void initView() {
        webView = (WebView) mView.findViewById(R.id.my_webview);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // 240 dpi gives FAR, 160 gives MEDIUM, and any other density CLOSE.
        if (densityDpi == 240) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        // A blank introduction becomes "" so buildHtmlContent always receives text.
        if (DataUtils.isAnyBlank(content)) {
            content = "";
        }
        // The available width is the screen width in pixels minus DIMEN_40PX, converted with
        // ScreenUtils.px2dp before buildHtmlContent uses it.
        float widthSize = ScreenUtils.px2dp(
                getActivity(), CommonUtils.getDisplayMetrics(
                        getActivity()).widthPixels - getResources().getDimension(R.dimen.DIMEN_40PX));
        String html = CommonUtils.buildHtmlContent(content, widthSize);

        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDefaultFontSize(14);
        // Moves the view's top edge to its own height as measured at this point.
        webView.setTop(webView.getHeight());

    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mView != null) {
            mView = null;
        }
        try {
            // Any exception while tearing down the WebView is printed, not thrown.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
