/*
 * Hosts the study report web page in a WebView and turns calls from that page into native actions:
 * practice, class video playback and kid video playback. Page calls reach WebAppInterface; the
 * entry methods copy ids out of the JSON into fields, then either ask LoginGate, which answers
 * through onPass or onBlocked, or ask the presenter, which answers through the StudyReportView
 * callbacks. Those fields are shared state: each callback reads the ids that the latest page call
 * stored, so a second call before the first is answered overwrites them. A "refresh_report_action"
 * broadcast reloads the page; its receiver is registered in initWebView and unregistered in
 * onDestroy.
 */
package com.fennorix.manfen.business.studyplan;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.fennorix.android.base.mvpbase.MVPWithLazyBaseFragment;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.BuyOpenClassmateBean;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.homework.BanCourseReportActivity;
import com.fennorix.manfen.business.homework.HomeworkHelper;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.LoginGate;
import com.fennorix.net.util.NetworkUtils;

import java.util.List;

import org.json.JSONObject;

public class StudyReportFragment extends MVPWithLazyBaseFragment implements StudyReportView<BuyOpenClassmateBean>, LoginGate.NavigationCallback {
    // 声明相关组件
    private WebView webView;
    /**
     * The full URL of the last report load; isReportHost compares clicked links against its host.
     */
    private String reportUrl;
    private BroadcastReceiver refreshReceiver;
    private View rootView;
    private String dayPlanId;
    private String taskCode;

    private String taskId;
    private String videoId;
    private String videoTitle;// 视频标题
    private String videoPurpose;
    private String startTime;
    private String classId;
    private String taskContentId;
    private BanDetailsDialog dialog;
    private String kidName;
    private String kidId;

    public StudyReportFragment() {
        // Built in the constructor but registered only in initWebView, after webView exists,
        // because the reload it triggers uses webView.
        this.refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadReportPage();
            }
        };
    }

    // 统一解析JSON工具方法
    private String parseJsonField(String json, String key) {
        // Returns null when the text is not valid JSON or the key is missing, since getString
        // throws and the exception is only logged. A number is returned as text, e.g.
        // {"videoId":12} gives "12".
        String value = null;
        try {
            JSONObject obj = new JSONObject(json);
            value = obj.getString(key);
        } catch (Exception e) {
            AppLog.error("json解析异常==" + e.toString());
        }
        return value;
    }

    // 播放录播视频
    private void playNativeVideo(String token) {
        // A null or empty token shows the on-demand failure toast instead of opening the player.
        if (!TextUtils.isEmpty(token)) {
            Intent intent = new Intent(getActivity(), PlaybackNativeActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("videoId", videoId);
            intent.putExtra("videofeaturescode", "PRKV01");
            intent.putExtra("plantask_itemcode", "PAL0005");
            // The statistics payload carries the video id, kid id and channel code, and is passed
            // to the player as JSON text made by Gson.
            StatisticsBean statisticsBean = new StatisticsBean.Builder().setVideoId(videoId).setkIds(kidId).setChannelCode("KNO001").builder();
            intent.putExtra("statistics_action_content", new Gson().toJson(statisticsBean));
            intent.putExtra("plantask_sourceid",kidId);
            intent.putExtra("sourceid",kidId);
            startActivity(intent);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.failed_on_demand));
        }
    }

    // 练习入口
    private void startExercise(String json) {
        // The gate answers through onPass with key PRACTICE_STUDIO, or through onBlocked, which
        // offers membership. onPass reads the four ids parsed first.
        dayPlanId = parseJsonField(json, "dayPlanId");
        taskCode = parseJsonField(json, "taskCode");
        taskContentId = parseJsonField(json, "taskContentId");
        taskId = parseJsonField(json, "taskId");
        LoginGate.getInstance().navigate(context, null, "dangPermissions", "PRACTICE_STUDIO", this);
    }

    // 点点视频入口
    private void playDdVideo(String json) {
        // This path has no login gate: the presenter answers through onVideoReady, which reads
        // classId from here.
        videoId = parseJsonField(json, "videoId");
        classId = parseJsonField(json, "classId");
        startTime = parseJsonField(json, "startTime");
        videoTitle = parseJsonField(json, "videoTitle");
        videoPurpose = parseJsonField(json, "videoPurpose");
        ((StudyReportPresenter) presenter).loadVideoPlayInfo(videoId);
    }

    // 孩子录播入口
    private void startKidVideo(String json) {
        // The gate answers through onPass with key kid_play_studio, which requests a token for
        // this videoId; playNativeVideo later reads this videoId and kidId.
        videoId = parseJsonField(json, "videoId");
        videoTitle = parseJsonField(json, "videoTitle");
        kidId = parseJsonField(json, "kid");
        kidName = parseJsonField(json, "kidName");
        LoginGate.getInstance().navigate(context, null, "dangPermissions", "kid_play_studio", this);
    }

    // 供网页调用的JS接口
    // The page calls these on the WebView's bridge thread; each hands its work to the main thread,
    // where the fields, requests and dialogs it uses live.
    class WebAppInterface {
        @JavascriptInterface
        public void exercise(final String json) {
            AppLog.info("json == " + json);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    startExercise(json);
                }
            });
        }

        @JavascriptInterface
        public void playDDVideo(final String json) {
            AppLog.info("json == " + json);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    playDdVideo(json);
                }
            });
        }

        @JavascriptInterface
        public void playKidVideo(final String json) {
            AppLog.info("json == " + json);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    startKidVideo(json);
                }
            });
        }
    }

    private void initWebView() {
        // Sets the title and hides the back button on the title bar inside this fragment's layout.
        TitleBarHelper.attachToView(rootView)
                .setAvatarTitle("学习报告");
        TitleBarHelper.attachToView(rootView).setBackButtonVisibility(View.GONE);
        // 初始化WebView
        webView = (WebView) rootView.findViewById(R.id.web_buy);
        // 配置WebSettings
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the ManFenWeb bridge at all.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // 启用缓存
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes the WebView load the page from the network each time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 添加JS接口
        WebAppInterface jsInterface = new WebAppInterface();
        // The page calls these methods through the name "ManFenWeb", e.g.
        // ManFenWeb.exercise(json).
        webView.addJavascriptInterface(jsInterface, "ManFenWeb");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the report's own host load here; any other link goes to the system as
                // ACTION_VIEW, and a failure such as no app to handle it is only logged. Returning
                // true means the WebView never navigates by itself.
                if (isReportHost(url)) {
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        AppLog.error("打开链接异常==" + e.toString());
                    }
                }
                return true;
            }
        });
        // 注册广播接收器
        registerRefreshReceiver();
        // 加载学习报告页面
        loadReportPage();
    }

    // 判断链接是否与学习报告页面同源
    private boolean isReportHost(String url) {
        // With no URL or no report loaded yet, every link counts as foreign and is handed to the
        // system.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(reportUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(reportUrl);
        String scheme = target.getScheme();
        String baseHost = base.getHost();
        // Only http or https links whose host matches the report host, ignoring case, pass; a link
        // with no host, such as a mailto link, fails because the host is null.
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && baseHost != null && baseHost.equalsIgnoreCase(target.getHost());
    }

    private void loadReportPage() {
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("urlCode", "31001");
        // The query is the common request parameters plus urlCode. The URL is saved before loading
        // so isReportHost can compare later links against it.
        reportUrl = ApiRequestHelper.getUrl("528034") + "?" + params;
        AppLog.info("学习报告==" + reportUrl);
        webView.loadUrl(reportUrl);
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_report_action");
        // Registered on the fragment's context, so onDestroy must unregister it on that same
        // context.
        context.registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_zz_html;
    }

    @Override
    public BasePresenter createPresenter() {
        return createStudyReportPresenter();
    }

    @Override
    protected void initView(View view) {
        // 初始化UI组件
        rootView = view;
        // 配置WebView
        initWebView();
    }

    @Override
    public void onCourseExplanationLoaded(CourseExplanationBean bean) {
        // A null bean, null data or an empty list ends here with no navigation and no message.
        if (bean != null) {
            CourseExplanationBean.DataBean data = bean.getData();
            if (data != null){
                List<CourseExplanationBean.ListBean> list = data.getList();
                if (list != null && list.size() != 0) {
                    // 保存讲解数据
                    HomeworkHelper.saveTopics(data.getFinishStatus(), list, taskContentId, dayPlanId, "2");
                    // 获取保存的主题数据
                    List<PracticeTopicBean> topicsList = PracticeTopicBean.getTopicsByCheckListIdandSection(taskContentId, dayPlanId);
                    if (topicsList != null && topicsList.size() > 0
                            && "1".equals(topicsList.get(0).getIsCheckFinished())) {
                        BanCourseReportActivity.start(getActivity(),taskId, taskContentId, "1");
                    } else {
                        openPracticeSubject();
                    }
                }
            }
        }
    }

    @Override
    public void onPass(Class<?> aClass, String key) {
        // The key is the one passed to LoginGate.navigate; any other key is ignored.
        switch (key) {
            case "kid_play_studio":
                ((StudyReportPresenter) presenter).fetchAccessToken(videoId);
                break;
            case "PRACTICE_STUDIO": {
                // Stored topics are checked first: if the check is already finished the report
                // opens with no request; otherwise the explanation is requested, and
                // onCourseExplanationLoaded repeats this check after saving.
                List<PracticeTopicBean> topicsList = PracticeTopicBean.getTopicsByCheckListIdandSection(taskContentId, dayPlanId);
                if (topicsList != null && topicsList.size() > 0
                        && "1".equals(topicsList.get(0).getIsCheckFinished())) {
                    BanCourseReportActivity.start(getActivity(),taskId, taskContentId, "1");
                } else {
                    ((StudyReportPresenter) presenter).loadCourseExplanation(taskId, taskContentId, "2");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onVideoReady(String token, String videoName, String videoCode) {
        // The video id is the one the token was asked for; the other ids come from classId, which
        // playDdVideo set.
        Intent intent = new Intent(context, PlaybackNativeActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("classId", classId);
        intent.putExtra("videoId", videoName);
        intent.putExtra("from_dd_detail","1");
        intent.putExtra("plan_coursmode","7");
        intent.putExtra("plantask_plantype","746100");
        // classId fills both the class id and the day plan id extras; the item code is sent empty.
        intent.putExtra("plantask_dayplanid",classId);
        intent.putExtra("plantask_itemcode","");
        StatisticsBean statisticsBean = new StatisticsBean.Builder().setVideoId(videoName).setHomeworkPlatformId(classId).setChannelCode("FMR001").builder();
        intent.putExtra("statistics_action_content", new Gson().toJson(statisticsBean));
        startActivity(intent);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onPlayTokenReady(String accessToken) {
        // On Wi-Fi the video plays at once; on any other network the user is asked first.
        if (NetworkUtils.isWifi(getActivity())) {
            playNativeVideo(accessToken);
        } else {
            showWifiWarning(accessToken);
        }
    }

    public void showWifiWarning(final String token) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.connect_not_wifi);
        // Stop playing only closes the prompt; continue playing closes it and then plays the
        // video.
        builder.setPositiveButton(R.string.stop_playing, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.continue_playing, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                playNativeVideo(token);
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so back or an outside tap cannot close it; the user must pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBlocked() {
        // The gate refused access, so membership is offered instead.
        showMemberDialog();
    }

    /**
     * 开会员刷提示框
     */
    private void showMemberDialog() {
        // The field is replaced on each call, and every callback cancels the dialog it holds. Only
        // the cancel callback also opens the member center.
        dialog = new BanDetailsDialog.Builder().create(getActivity(), R.layout.task_no_pre_dialog);
        dialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });

        dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
                Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
                startActivity(intent);
            }
        });

        dialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void openPracticeSubject() {
        // Without both ids practice cannot be keyed, so the method returns silently.
        if (TextUtils.isEmpty(dayPlanId) || TextUtils.isEmpty(taskContentId)) {
            return;
        }
        final Intent intentToDoQuestion = new Intent(context, PracticeSubjectActivity.class);
        // Records a section track with the current time in milliseconds as text before practice
        // opens.
        CommonUtils.saveOrUpdateSectionTrack(taskContentId, System.currentTimeMillis() + "", null, null, dayPlanId);
        intentToDoQuestion.putExtra("mChecklistId", taskContentId);
        intentToDoQuestion.putExtra("sectionId", dayPlanId);
        intentToDoQuestion.putExtra("classId", taskId);
        intentToDoQuestion.putExtra("plantask_code", taskCode);
        intentToDoQuestion.putExtra("plantask_dayplanid", dayPlanId);
        intentToDoQuestion.putExtra("plantask_itemcode", taskContentId);
        intentToDoQuestion.putExtra("chattype","6");
        // Sets the practice type to "4" in the user session before the practice screen starts.
        UserSession.setPracticeType("4");
        startActivity(intentToDoQuestion);

    }


    public StudyReportPresenter createStudyReportPresenter() {
        return new StudyReportPresenter(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup is wrapped in try because unregisterReceiver throws when the receiver was never
        // registered, e.g. when initView never ran.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
