/*
 * Shows a page in the activity's WebView with JavaScript and DOM storage enabled. The title bar
 * keeps the "key" extra when it is non-empty; otherwise it follows each title the page reports.
 * Back steps through the WebView history before the activity's own back handling, and the WebView
 * is destroyed with the activity.
 */
package com.fennorix.manfen.widget.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fennorix.manfen.R;

/**
 * Opens the page of the extra "webviewurl" inside the app, titled by the extra "key" or else by
 * the page's own title. Back goes back through the pages, then closes.
 */
public class CustomWebviewActivity extends Activity {
    private WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_webview);
        titleView = (TextView) findViewById(R.id.tv_webview_title);
        // Final so the title callback can read it; this one value decides for the activity's whole
        // life whether page titles replace the title bar.
        final String key = getIntent().getStringExtra("key");
        titleView.setText(key);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation in this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(key)) {
                    titleView.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("webviewurl");
        // A missing or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; the WebView must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
