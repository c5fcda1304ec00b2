/*
 * Shows the collected wrong topics of one subject in a WebView and opens a detail screen when the
 * page calls appInterface.toerrordetails. onAttach keeps the context, and createView inflates the
 * layout once and runs initViews, which registers the refresh receiver and reads the subject name
 * from the arguments. onViewCreated then calls loadSubject, which maps that name to an id, saves
 * it under the "subjectId" preference and loads the page. Each URL build stores the server time,
 * and becoming visible reloads once that stamp is more than an hour old. The
 * "refresh_shortboard_action" broadcast reloads the page for the saved subject id.
 */
package com.fennorix.manfen.business.shortplate;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.RequestParams;
import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.WeakPointBean;
import com.fennorix.manfen.business.shortplate.addwrong.AddErrorActivity;
import com.fennorix.manfen.business.shortplate.addwrong.ErrorTopicDetailActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.CourseTypeUtils;

public class HomeCollectErrorFragment extends BaseFragment{
    /**
     * Set in onAttach and used by registerReceiver, so registration has to follow attachment.
     */
    private  Context context;
    private View rootView;
    private String subjectId;  //科目ID
    private String subjectName; //科目名字
    private WebView webView;
    private WebSettings webSettings;
    private String url;
    private CollectErrorJsBridge jsBridge;

    private MyBroadcaset broadcastReceiver;

    /**
     * Stays 1 throughout this class and is sent as currPage.
     */
    private  int pageNum = 1;//页码

    /**
     * Splits each matching entry at ':' and takes the part before it as the id. An entry matches
     * if it contains the name anywhere, the last match wins, and no match gives "0"; for the entry
     * "a:b" and the name "b" the id is "a".
     */
    private String subjectIdOf(String subjectName) {
        String[] subjectNames = CourseTypeUtils.subjectNames;
        String id = "";
        for (int i = 0; i < subjectNames.length; i++) {
            if (subjectNames[i].contains(subjectName)) {
                String[] split = subjectNames[i].split(":");
                id = split[0];
            }
        }
        id = TextUtils.isEmpty(id) ? "0" : id;

        return id;
    }

    /**
     * True only when the target's host matches the API base host, case ignored; null or host-less
     * targets count as external.
     */
    private boolean isAppPage(String target) {
        String host = Uri.parse(ApiRequestHelper.getUrl("528034")).getHost();
        return host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    /**
     * 初始化webview
     */
    private void initWebView(){
        buildUrl();
        if (webView != null) {
            webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true); // 使用JS
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            // App cache is off and LOAD_NO_CACHE is set, so every load fetches the list afresh.
            webSettings.setAppCacheEnabled(false);
            jsBridge = new CollectErrorJsBridge();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.addJavascriptInterface(jsBridge, "appInterface");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Foreign hosts open in an outside app and same-host links are loaded here;
                    // true is returned in both cases, so the WebView never navigates on its own.
                    if (!isAppPage(url)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    webView.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl(url);
        }
    }

    /**
     * Its method runs on a WebView background thread and starts the detail activity from there.
     */
    class CollectErrorJsBridge {
        @JavascriptInterface
        public void toerrordetails(String sourceId, String topicId, String topicSource, String sourceDes,
                                   String aHeight, String aWidth, String answerTime, String resId, String tHeight,
                                   String tWidth, String userAnswer, String submitTime) {
            openErrorDetail(sourceId, topicId, topicSource, sourceDes, aHeight, aWidth, answerTime, resId, tHeight, tWidth, userAnswer, submitTime);
        }
    }

    /**
     *  创建Url
     */
    private void buildUrl() {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("urlCode","22101");
        params.put("subjectId", subjectId);
        params.put("currPage", pageNum);
        url = ApiRequestHelper.getUrl("528034") + "?" + params;
        AppLog.info("收藏的错题=="+url);
        // Stamps each build with the server time; setUserVisibleHint compares the current time
        // against this stamp to decide on a reload.
        PreferenceUtils.saveString(getActivity(),"short_collection_cach_time", UserSession.getServiceTime());

    }

    /**
     * 广播注册（收到刷新广播时更新html页面）
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_shortboard_action");
        broadcastReceiver = new MyBroadcaset();
        // Registered once per fragment, because initViews checks broadcastReceiver for null before
        // calling this.
        context.registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String savedInfo) {
        // The inflated root is kept and reused when the view is recreated; detaching it from its
        // previous parent lets it be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_errortitle, container, false);
        }
        ViewGroup mParent = (ViewGroup) rootView.getParent();
        if (mParent != null) {
            mParent.removeView(rootView);
        }
        initViews();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    /**
     * 查看错题解析
     * @param sourceId       数据源ID
     * @param topicId       题目ID
     * @param topicSource  题目来源
     * @param sourceDes  数据源描述
     * @param answerTime  作答时间
     * @param userAnswer  用户答案
     * @param submitTime  提交时间
     */
    public void openErrorDetail(String sourceId,String topicId,String topicSource,String sourceDes,String aHeight,String aWidth,String answerTime,String resId,String tHeight,String tWidth,String userAnswer,String submitTime){
        Intent intent;
        // Topic source "1" opens the native detail screen with the fields packed into one
        // ListEntity under "key", and submitTime is not among them. Any other source opens
        // ErrorDetailsFromHtmlActivity with the five extras its setLayout reads.
        if (!TextUtils.isEmpty(topicSource) && "1".equals(topicSource)) {
            intent = new Intent(getActivity(), ErrorTopicDetailActivity.class);
            WeakPointBean.DataEntity.ListEntity item = new WeakPointBean.DataEntity.ListEntity();
            item.setSourceId(sourceId);
            item.setTopicId(topicId);
            item.setTopicSource(topicSource);
            item.setSourceDes(sourceDes);
            item.setaHeight(aHeight);
            item.setaWidth(aWidth);
            item.setAnswerTime(answerTime);
            item.setResId(resId);
            item.settHeight(tHeight);
            item.settWidth(tWidth);
            item.setUserAnswer(userAnswer);
            intent.putExtra("key", item);
        } else { //不用跳原生
            intent = new Intent(getActivity(), ErrorDetailsFromHtmlActivity.class);
            intent.putExtra("topicId", topicId);
            intent.putExtra("sourceId", sourceId);
            intent.putExtra("sourceDes", sourceDes);
            intent.putExtra("topicSource", topicSource);
            intent.putExtra("submitTime", submitTime);
        }
        getActivity().startActivity(intent);
    }


    @Override
    protected void initListener() {

    }

    protected void initViews(){
        webView = (WebView) rootView.findViewById(R.id.web_error_topic);
        rootView.findViewById(R.id.layout_add_error_topic).setOnClickListener(this);
        // Prevents a second registration when createView runs again on the kept root view.
        if (broadcastReceiver == null) {
            registerReceiver();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The subject name comes from the "key" argument; without it, loadSubject falls back
            // to "数学".
            subjectName = bundle.getString("key");
        }
    }

    protected void loadSubject() {
        if (TextUtils.isEmpty(subjectName)) {
            subjectName = "数学";
        }
        subjectId = subjectIdOf(subjectName);
        // Shared preference key, read back by the refresh receivers of this fragment and of
        // HomeRecentlyErrorFragment.
        PreferenceUtils.saveString(getActivity(), "subjectId", subjectId);
        initWebView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_add_error_topic:
                Intent intent = new Intent(getActivity(), AddErrorActivity.class);
                // The extra named "subjectId" carries the subject name, not the id.
                intent.putExtra("subjectId", subjectName);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load happens here, after initViews has found the WebView.
        loadSubject();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // An attached activity is needed to read the preferences.
        if (isVisibleToUser && getActivity() != null) {
            String cacheTime = PreferenceUtils.loadString(getActivity(), "short_collection_cach_time", "");
            if (!TextUtils.isEmpty(cacheTime)) {
                // 1000*60*60 = 3,600,000, one hour if the times are in milliseconds. For example,
                // a stamp of 1,000,000 and a current time of 4,700,000 differ by 3,700,000, so the
                // page reloads. A missing stamp skips the check, and a non-numeric time throws
                // NumberFormatException.
                long maxTime = 1000 * 60 * 60;
                long delTime = Long.parseLong(UserSession.getServiceTime()) - Long.parseLong(cacheTime);
                if (delTime > maxTime) {
                    loadSubject();
                }
            }
        }
    }

    /**
     * 广播类
     */
    private class MyBroadcaset extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // Reads the subject id that either fragment last saved. The label lookup updates
                // subjectName for later loadSubject calls, and an empty id falls back to "10011".
                subjectId = PreferenceUtils.loadString(getActivity(), "subjectId", "");
                subjectName = CommonUtils.findLabelByCode(subjectId);
                AppLog.info("筛选年级=="+subjectName);
                AppLog.info("筛选年级ID=="+subjectId);
                if(TextUtils.isEmpty(subjectId)){
                    subjectId = "10011";
                }
                pageNum = 1;
                // buildUrl also refreshes the cache stamp that the visibility check reads.
                buildUrl();
                webView.loadUrl(url);
            }
        }
    }
}
