/*
 * Shows one wrong-answer topic as a server web page and lets that page start a video, gated by
 * Wi-Fi and VIP checks. setLayout reads the topic extras, then initViews builds the query URL from
 * them, sets up the WebView with the "appInterface" bridge and loads the page. The page's toplay
 * call stores videoId and start and asks the presenter for a playback token. showAuditionToken
 * receives the token and goes to startPlayback, directly on Wi-Fi or after a confirm dialog. The
 * delete icon opens a confirm dialog; the presenter's answer arrives in onAddResult, which on
 * success broadcasts "refresh_shortboard_action" so the list fragments reload, then closes the
 * screen.
 */
package com.fennorix.manfen.business.shortplate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.shortplate.addwrong.AddWrongPresenter2;
import com.fennorix.manfen.business.shortplate.addwrong.AddWrongView;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.net.util.NetworkUtils;

public class ErrorDetailsFromHtmlActivity extends MVPBaseActivity implements AddWrongView{
    private AddWrongPresenter2 presenter;
    private String topicId;
    private String sourceId;
    private String sourceDes;
    private String topicSource;
    private String submitTime;
    private WebSettings webSettings;

    private WebView webView;

    /**
     * Full page address, set by buildErrorUrl before the first loadUrl; inside
     * shouldOverrideUrlLoading the parameter of the same name shadows it.
     */
    private String url;
    // 增加js接口
    private WebAppInterface webAppInterface;
    //试听
    private String start;
    /**
     * videoId and start are written by onVideoInfo and read later by startPlayback, so they always
     * describe the last video the page asked for.
     */
    private String videoId;
    /**
     * Trial length from the token reply, put on the player intent only when the user lacks VIP
     * privilege.
     */
    private String tryToSeeDuration;
    private BanDetailsDialog deleteDialog;
    private BanDetailsDialog noPreDialog;

    //创建错题URL
    private void buildErrorUrl() {
        // The topic fields added below are filled in setLayout, so setLayout has to have run
        // before this method.
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("urlCode", "22103");
        params.put("topicId", topicId);
        params.put("sourceId", sourceId);
        params.put("sourceDes", sourceDes);
        params.put("topicSource", topicSource);
        params.put("submitTime", submitTime);

        // RequestParams renders as an encoded key=value&... query string, appended after '?' to
        // the base address looked up by code "528034".
        url = ApiRequestHelper.getUrl("528034") + "?" + params;
        AppLog.info("错题url==" + url);
    }

    private boolean isAppPage(String target) {
        // True only when the target's host equals the API base host, ignoring case; a null target
        // or a host-less address gives false, so such links count as external.
        String host = Uri.parse(ApiRequestHelper.getUrl("528034")).getHost();
        return host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new AddWrongPresenter2(this, this);
        return presenter;
    }

    @Override
    public void onAddResult(int state) {
        // A state of 1 means the deletion succeeded; any other value only shows a failure toast
        // and keeps the screen open.
        if (state == 1) {
            showToast("删除成功");
            Intent intent = new Intent();
            // Both list fragments register for this action and reload their data when it arrives.
            intent.setAction("refresh_shortboard_action");
            sendBroadcast(intent);
            finish();
        } else {
            showToast("删除失败");
        }
    }

    /**
     * 展示视听token
     *
     * @param token
     * @param desc
     * @param tryToSeeDuration
     */
    @Override
    public void showAuditionToken(String token, String desc, String tryToSeeDuration) {
        this.tryToSeeDuration = tryToSeeDuration;
        // An empty token starts nothing here, though tryToSeeDuration has already been stored.
        if (!TextUtils.isEmpty(token)) {
            //判断是否连接了wifi,有wifi,直接播放;没有显示提示
            if (NetworkUtils.isWifiConnected(this)) {
                startPlayback(token);
            } else {
                showWifiDialog(token);
            }
        }
    }

    /**
     * Exposed to page scripts as window.appInterface; WebView calls its methods on a background
     * thread, not on the UI thread.
     */
    class WebAppInterface {
        @JavascriptInterface
        public void toplay(String videoId, String start) {
            onVideoInfo(videoId, start);
        }
    }

    /***
     * 获取视频信息
     *
     * @param videoId
     * @param start   播放开始位置
     */
    public void onVideoInfo(String videoId, String start) {
        // Both values are kept in fields because the token arrives later through
        // showAuditionToken, and startPlayback reads them only then.
        ErrorDetailsFromHtmlActivity.this.start = start;
        ErrorDetailsFromHtmlActivity.this.videoId = videoId;
        // An empty videoId sends no token request, so the page's call then has no effect.
        if (!TextUtils.isEmpty(ErrorDetailsFromHtmlActivity.this.videoId)) {
            presenter.requestAuditionToken(ErrorDetailsFromHtmlActivity.this.videoId, "topic");
        }
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_error_details);
        topicId = getIntent().getStringExtra("topicId");
        sourceId = getIntent().getStringExtra("sourceId");
        sourceDes = getIntent().getStringExtra("sourceDes");
        topicSource = getIntent().getStringExtra("topicSource");
        submitTime = getIntent().getStringExtra("submitTime");
        if (!TextUtils.isEmpty(topicId) && TextUtils.isEmpty(sourceId)) {

        }
    }

    @Override
    public void showTopicDetail(Object data) {

    }

    @Override
    protected void initViews() {
        TitleBarHelper.attachToActivity(this)
                .setAvatarTitle("题目讲解");
        // Clicks on the right image are routed to this activity's onClick, which shows the delete
        // dialog.
        TitleBarHelper.attachToActivity(this).setRightImage(R.drawable.ic_delete_icon_gray);
        TitleBarHelper.attachToActivity(this).setRightClickListener(this);
        // The URL has to exist before the loadUrl call at the end of this method.
        buildErrorUrl();
        webView = (WebView) findViewById(R.id.web_error_details);
        //初始化配置
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true); // 使用JS
        // Zoom stays enabled, but the later setDisplayZoomControls(false) call wins, so no
        // on-screen zoom buttons appear.
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webAppInterface = new WebAppInterface();
        webView.addJavascriptInterface(webAppInterface, "appInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on another host go to whatever app handles ACTION_VIEW, and returning true
                // keeps them out of this WebView; if no app can open them the exception is only
                // printed.
                if (!isAppPage(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Same-host links are loaded into this WebView directly.
                webView.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);

        // Users without VIP privilege get the week-pass offer loaded through the presenter.
        if (!CommonUtils.hasVipPrivilege()) {
            //加载vip体验信息
            presenter.loadWeekPassPrivilege();
        }
    }

    /**
     * 非wifi连接显示dialog提示
     */
    public void showWifiDialog(final String token) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getString(R.string.connect_not_wifi));
        builder.setPositiveButton(this.getString(R.string.stop_playing), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.getString(R.string.continue_playing), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ErrorDetailsFromHtmlActivity.this.startPlayback(token);
            }
        });
        AlertDialog alertDialog = builder.create();
        // Non-cancelable, so Back cannot dismiss it: the user must choose stop (positive button)
        // or continue (negative button), and only continue starts playback.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    //视频播放
    private void startPlayback(String token) {
        // An empty token gives a failure toast instead of opening the player.
        if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent(this, PlaybackNativeActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("videoId", videoId);
            intent.putExtra("sartTimePoint", start);
            // Channel code by topicSource: "9" gives BQW001, "1" SEC004, "2" SEC005, while "0",
            // null or any other value keeps QUE001. For example, topicSource "2" sends SEC005 in
            // the statistics record.
            String channel = "QUE001";
            if (!TextUtils.isEmpty(topicSource) && "9".equals(topicSource)) {
                channel = "BQW001";
            } else if ("0".equals(topicSource)) {
                channel = "QUE001";
            } else if ("1".equals(topicSource)) {
                channel = "SEC004";
            } else if ("2".equals(topicSource)) {
                channel = "SEC005";
            }
            StatisticsBean statisticsBean = new StatisticsBean.Builder()
                    .setVideoId(videoId)
                    .setChannelCode(channel)
                    .setTopics(topicId)
                    .setResultState("0")
                    .builder();
            // The statistics record travels as a JSON string, with resultState fixed at "0".
            intent.putExtra("statistics_action_content", new Gson().toJson(statisticsBean));
            // Without VIP privilege the prepared intent is not started; the member-offer dialog is
            // shown in its place.
            if (!CommonUtils.hasVipPrivilege()) {
                intent.putExtra("try_to_see_duration", tryToSeeDuration);
                showNoPreDialog();
            } else {
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast(this, this.getString(R.string.failed_on_demand));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_img:
                //删除
                showDeleteDialog();
                break;
        }
    }

    /**
     * 删除提醒
     */
    private void showDeleteDialog() {
        // A new dialog is built on each tap and kept in the field so that its callbacks can cancel
        // it.
        deleteDialog = new BanDetailsDialog.Builder().create(context, R.layout.delete_dialog);
        deleteDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                deleteDialog.cancel();
                // Only the confirm button deletes; the result comes back through onAddResult.
                presenter.deleteWrongTopic(sourceId, topicId);
            }
        });
        deleteDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                deleteDialog.cancel();
            }
        });
        deleteDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                deleteDialog.cancel();
            }
        });
        deleteDialog.show();
    }

    /**
     * vip体验显示dialog
     */
    private void showNoPreDialog() {
        noPreDialog = new BanDetailsDialog.Builder().create(context, R.layout.task_no_pre_dialog);
        noPreDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                noPreDialog.cancel();
            }
        });
        noPreDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                noPreDialog.cancel();
                // The cancel-side button opens the member center; the confirm and close buttons
                // only dismiss the dialog.
                Intent intent = new Intent(context, MemberCenterActivity.class);
                ErrorDetailsFromHtmlActivity.this.startActivity(intent);
            }
        });
        noPreDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                noPreDialog.cancel();
            }
        });
        noPreDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                // Nulling the field makes any later call skip the destroy.
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
