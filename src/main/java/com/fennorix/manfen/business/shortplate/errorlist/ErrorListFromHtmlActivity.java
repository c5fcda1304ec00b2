/*
 * Shows a knowledge point's wrong-topic list as a server web page and sends taps in that page back
 * to native screens. initContentView reads the title and knowledge id from the intent. initView
 * then binds views, builds the list URL, configures and loads the WebView, and registers a refresh
 * receiver, in that order, because the last two steps need webView set. Page JavaScript calls
 * appInterface.toerrordetails to open a topic's detail screen, and a refresh_shortboard_action
 * broadcast rebuilds the URL and reloads the page. onDestroy unregisters the receiver and releases
 * the WebView.
 */
package com.fennorix.manfen.business.shortplate.errorlist;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.BaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.learnknowhowlist.LearnKnowhowListActivity;
import com.fennorix.manfen.business.shortplate.ErrorDetailsFromHtmlActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;

/**
 * 错题列表
 */
public class ErrorListFromHtmlActivity extends BaseActivity {
    private ErrorJsInterface jsInterface;
    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private TextView learnButton;
    private String titleText;
    private String knowledgeId;
    private WebSettings webSettings;
    /**
     * Full list address including its query string; rebuilt by buildErrorListUrl, and also the
     * reference host for isErrorListHost.
     */
    private String url;
    private MyBroadcaset refreshReceiver;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_error_list);
        titleText = getIntent().getStringExtra("titleid");
        knowledgeId = getIntent().getStringExtra("knowledgeId");
        if (TextUtils.isEmpty(knowledgeId)) {
        }
    }

    /**
     * Builds url before applying the settings, so the final loadUrl has an address; the argument
     * is the id from the launching intent.
     */
    private void loadErrorList(String knowledgeId) {
        buildErrorListUrl(knowledgeId);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);


        jsInterface = new ErrorJsInterface();
        // Exposes jsInterface to page scripts under the name appInterface; only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(jsInterface, "appInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the list's own host load inside this WebView; every other link is
                // handed to the system as an ACTION_VIEW intent.
                if (isErrorListHost(url)) {
                    webView.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // If no installed app handles the link, the exception is only printed, and
                // returning true still stops the WebView from loading it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.loadUrl(url);
        AppLog.info("查看错题url==" + url);
    }

    /**
     * Compares hosts only, ignoring case, so a target on the same host with another path returns
     * true; an empty target, an unbuilt url or a url without a host gives false.
     */
    private boolean isErrorListHost(String target) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(url)) {
            return false;
        }
        String baseHost = Uri.parse(url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    /**
     * Listens only for refresh_shortboard_action; the receiver is kept in a field so onDestroy can
     * unregister the same instance.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_shortboard_action");
        refreshReceiver = new MyBroadcaset();
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * Adds urlCode, knowledgeId and currPage to the common parameters and appends their string
     * form after a question mark to the endpoint address; the request always asks for the first
     * page.
     */
    private void buildErrorListUrl(String knowledgeId) {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("urlCode", "22102");
        params.put("knowledgeId", knowledgeId);
        params.put("currPage", "1");
        url = ApiRequestHelper.getUrl("528034");
        url += "?" + params;
    }

    /**
     * Reached from page JavaScript through ErrorJsInterface; the extras use the detail screen's
     * keys, so questionType goes out as topicSource, knowledgePoint as sourceDes and difficulty as
     * submitTime.
     */
    public void openErrorDetails(String sourceId, String topicId, String questionType, String knowledgePoint, String difficulty) {
        Intent intent = new Intent(this, ErrorDetailsFromHtmlActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("sourceDes", knowledgePoint);
        intent.putExtra("topicSource", questionType);
        intent.putExtra("submitTime", difficulty);
        intent.putExtra("type", "intentType");
        startActivity(intent);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web_error_list);
        backButton = (ImageView) findViewById(R.id.btn_new_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        learnButton = (TextView) findViewById(R.id.tv_learn_knowledge);
        learnButton.setOnClickListener(this);
        // An empty or missing title extra falls back to the fixed title.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            titleView.setText("错题列表");
        }
        loadErrorList(knowledgeId);
        registerRefreshReceiver();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_back:
                finish();
                break;
            case R.id.tv_learn_knowledge:
                // Opens the knowledge-learning list for this knowledge id unless
                // CommonUtils.isRapidRepeat reports a repeated tap.
                if (!CommonUtils.isRapidRepeat()) {
                    Intent intent = new Intent(this, LearnKnowhowListActivity.class);
                    intent.putExtra("learnknowhowkeyid", knowledgeId);
                    intent.putExtra("learnknowhowkeyname", titleText);
                    intent.putExtra("learnknowhowopt", "k");
                    intent.putExtra("learnknowhow_from_short", "1");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    class ErrorJsInterface {
        public ErrorJsInterface() {
        }

        @JavascriptInterface
        public void toerrordetails(String sourceId, String topicId, String questionType, String knowledgePoint, String difficulty) {
            openErrorDetails(sourceId, topicId, questionType, knowledgePoint, difficulty);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        try {
            // Child views are removed, the WebView is destroyed and the field nulled; any
            // exception here is printed, not thrown.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyBroadcaset extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The refresh reads knowledgeId from preferences, not from the broadcast or the
                // launching intent, so it can load a different point's list.
                String knowledgeId = PreferenceUtils.loadString(ErrorListFromHtmlActivity.this, "knowledgeId", "");
                buildErrorListUrl(knowledgeId);
                webView.loadUrl(url);
            }
        }

    }
}
