/*
 * Shows the detail page of a learning video. initData builds the views and asks a
 * LearningTreasurePresenter to load the item by the schedule details id from the intent, and
 * results arrive through the LearningTreasureView methods. showQuestion fills in the title, price,
 * sales count, image and grade, then renders either the question explanations or the course
 * description as HTML in WebViews inside one shared container. The play button goes through
 * LoginGate. Both gate outcomes request video access only for video system code "3", and playVideo
 * then checks the token, Wi-Fi, a per-resume tap counter and VIP privilege before
 * PlaybackNativeActivity starts.
 */
package com.fennorix.manfen.business.learningtreasure.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennorix.android.basic.EduActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.net.util.NetworkUtils;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.QuestionBean;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.business.activecard.ActivationCardActivity;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.bandetails.SimpleAlertDialog;
import com.fennorix.manfen.business.learningtreasure.presenter.LearningTreasurePresenter;
import com.fennorix.manfen.business.speakhomework.speakhomeworkdetails.MyWebView;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.CourseTypeUtils;
import com.fennorix.manfen.utils.LoginGate;
import com.fennorix.manfen.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements LoginGate.NavigationCallback so that onClickEvent can hand itself to the gate and get
 * the outcome back in onPass or onBlocked.
 */
public class LearningTreasureDetailsActivity extends EduActivity implements LearningTreasureView, LoginGate.NavigationCallback {
    /**
     * Callers must put the schedule details id under this key. loadDetails reads it and passes it to
     * the presenter.
     */
    public static String scheduleDetailsExtraKey = "ScheduleDetailsActivity";
    /**
     * Read from the intent under scheduleDetailsExtraKey in loadDetails; if the caller omitted it,
     * null goes to the presenter as is.
     */
    private String scheduleDetailsId;
    private DisplayMetrics displayMetrics;
    private TextView courseTitleView;
    private TextView gradeView;
    private TextView timeView;
    private LinearLayout webLayout;
    private LinearLayout questionLayout;
    private ScrollView scrollView;
    private ImageEngine imageLoader = null;
    private ImageView courseImageView;
    private TextView priceView;
    private TextView shoppingCartView;
    private TextView questionDesView;
    private TextView courseDesView;
    private LearningTreasurePresenter presenter;
    private BanDetailsDialog tipDialog;
    private Context context;
    /**
     * Set by showQuestion and null until the first load returns. onPass and onBlocked test it
     * before requesting video access, and both content methods treat null as nothing to show.
     */
    private QuestionBean.DataEntity data;
    private String videoId;
    private String currTime;
    /**
     * When empty or missing, the grade line shows grade and subject; otherwise it shows the
     * subject alone. It is also forwarded to the player.
     */
    private String videoFeaturesCode;
    /**
     * Only the value "3" lets onPass and onBlocked request video access; any other value, null
     * included, shows a "not supported" toast.
     */
    private String videoSystemCode;
    /**
     * Saved by playVideo so that startPlayback can attach it on the path for users without VIP
     * privilege.
     */
    private String tryToSeeDuration;
    /**
     * Plan-task extras read by readPlanExtras and copied into the player intent only for VIP
     * users.
     */
    private String planTaskDayPlanId;
    private String planTaskStudyPlanId;
    private String planTaskItemCode;
    private String planTaskSourceId;
    private String planTaskPlanType;
    private String learnKnowHowKeyId;
    private String functionCode;
    /**
     * JSON text of a StatisticsBean; startPlayback fills in videoId when it is empty before
     * passing it on.
     */
    private String statisticsContent;
    //播放按钮点击次数
    private int playCount = 0;
    private int densityDpi;
    private String noTopicExplain;

    @Override
    public void initData() {
        // initViews must run before loadDetails, because the presenter callbacks write into the
        // views. Any exception is only logged, which leaves the page blank.
        try {
            initViews();
            loadDetails();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * 显示页面内容
     */
    @Override
    public void showQuestion(QuestionBean qBean) {
        // Any exception, such as a null qBean or data, or a price that is not a number, is logged
        // and skips the rest of the update, including the tab switch below.
        try {
            currTime = qBean.getCurrTime();
            data = qBean.getData();
            //题目名字
            if (data.getVideoEntity() != null) {
                courseTitleView.setText(data.getVideoEntity().getTheme());
            }
            //价格
            if (data.getVideoEntity() != null && data.getVideoEntity().getPrice() != null) {
                // The price is stored in hundredths: "1990" gives 19.9f and shows "19.9元", and
                // "100" shows "1.0元".
                float f = Float.parseFloat(data.getVideoEntity().getPrice());
                priceView.setText(f / 100 + "元");
            }
            //售出人数
            if (data.getVideoEntity() != null) {
                timeView.setText("已售出:" + data.getVideoEntity().getBuyCount() + "人");
            }
            //图片
            if (data.getVideoEntity() != null) {
                Map<String, String> suoloumap = new HashMap<String, String>();
                suoloumap.put("imgId", data.getVideoEntity().getCourseResId());
                // The image URL comes from ApiRequestHelper, with the course resource id under the
                // key imgId.
                String suoloutionUrl = ApiRequestHelper.buildUrl("528005", suoloumap);
                imageLoader.display(courseImageView, suoloutionUrl);
            }
            //年级
            if (data.getVideoEntity() != null) {
                // Each lookup takes a one-element id array and reads element 0 of the returned
                // list of names.
                String grade = CourseTypeUtils.gradeNamesByIds(new String[]{data.getVideoEntity().getGradeId()}).get(0);
                String projectName = CourseTypeUtils.subjectNamesByIds(new String[]{data.getVideoEntity().getSubjectId()}).get(0);
                if (TextUtils.isEmpty(videoFeaturesCode)) {
                    gradeView.setText(grade + "\t" + projectName);
                } else {
                    gradeView.setText(projectName);
                }
            }


            // With at least one explanation the explanation tab is shown; with a null or empty
            // list the page falls back to the course description.
            if (data != null && data.getList() != null && data.getList().size() > 0) {
                //默认选中
                switchContent(false);
            } else {
                switchContent(true);
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }

    }

    /**
     * Same body as onBlocked, so the video access request depends only on the system code and the
     * loaded data, whichever way the gate goes.
     */
    @Override
    public void onPass(Class<?> aClass, String s) {
        //仅视频系统"3"支持播放
        if ("3".equals(videoSystemCode)) {
            if (data != null && data.getVideoEntity() != null && data.getVideoEntity().getVideoId() != null) {
                // Kept in videoId because startPlayback puts it into the player intent and into
                // the statistics JSON.
                videoId = data.getVideoEntity().getVideoId();
                presenter.loadDetail(videoId);
            } else {
                showToast("数据正在加载，请稍后");
            }
        } else {
            showToast("该视频不支持播放");
        }
    }

    /**
     * 播放视频
     */
    @Override
    public void playVideo(String token, String try_to_see_duration) {
        this.tryToSeeDuration = try_to_see_duration;
        // A null token shows a dialog whose confirm opens ActivationCardActivity instead of
        // playing. With a token, playback starts at once on Wi-Fi; on other networks the user is
        // asked first.
        if (token != null) {
            if (NetworkUtils.isWifiConnected(LearningTreasureDetailsActivity.this)) {
                startPlayback(token);
            } else {
                confirmPlayOnMobile(token);
            }
        } else {
            final SimpleAlertDialog dialog = new SimpleAlertDialog.Builder().create(LearningTreasureDetailsActivity.this);
            dialog.setSureCallback(new SimpleAlertDialog.AlertCallback() {

                @Override
                public void onConfirm() {
                    dialog.cancel();
                    Intent intent = new Intent(context, ActivationCardActivity.class);
                    startActivity(intent);
                }

            });
            dialog.show();
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_learningtreasure_detail);
    }

    /**
     * 显示激活提示弹框
     */
    @Override
    public void showActivationDialog() {
        // Same dialog as the null-token branch of playVideo; the dialog is cancelled before
        // ActivationCardActivity starts.
        final SimpleAlertDialog dialog = new SimpleAlertDialog.Builder().create(LearningTreasureDetailsActivity.this);
        dialog.setSureCallback(new SimpleAlertDialog.AlertCallback() {

            @Override
            public void onConfirm() {
                dialog.cancel();
                Intent intent = new Intent(context, ActivationCardActivity.class);
                startActivity(intent);
            }

        });
        dialog.show();
    }

    /**
     * Same body as onPass.
     */
    @Override
    public void onBlocked() {
        //仅视频系统"3"支持播放
        if ("3".equals(videoSystemCode)) {
            if (data != null && data.getVideoEntity() != null && data.getVideoEntity().getVideoId() != null) {
                videoId = data.getVideoEntity().getVideoId();
                presenter.loadDetail(videoId);
            } else {
                showToast("数据正在加载，请稍后");
            }
        } else {
            showToast("该视频不支持播放");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_shopping_cart://去播放
                navigateTo("410427:伴学宝-伴学宝详情-点击播放视频");
                // The gate outcome comes back through onPass or onBlocked on this activity.
                LoginGate.getInstance().navigate(context, LearningTreasureDetailsActivity.class, "dangPermissions", null, this);
                break;
            case R.id.question_des://显示题目讲解
                // The two branches differ in call order, but each ends with its content rendered
                // and its tab highlighted.
                showQuestionList();
                selectTab(0);
                break;
            case R.id.course_des://显示课程描述
                selectTab(1);
                showCourseDescription();
                break;
        }
    }

    /**
     * Cancels the trial dialog so that it is not left attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
    }

    /**
     * Resets both tab labels to the plain color and hides both indicators, then highlights type 0
     * (explanations) or type 1 (description). Any other value leaves both tabs unselected.
     */
    private void selectTab(int type) {
        courseDesView.setTextColor(getResources().getColor(R.color.textcolor_44));
        questionDesView.setTextColor(getResources().getColor(R.color.textcolor_44));
        findViewById(R.id.iv_question).setVisibility(View.GONE);
        findViewById(R.id.iv_des).setVisibility(View.GONE);
        switch (type) {
            case 0://题目讲解
                questionDesView.setTextColor(getResources().getColor(R.color.color_fbb513));
                findViewById(R.id.iv_question).setVisibility(View.VISIBLE);
                break;
            case 1://课程描述
                courseDesView.setTextColor(getResources().getColor(R.color.color_fbb513));
                findViewById(R.id.iv_des).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Only the explanation branch shows questionLayout and sets the explanation tab's click
     * listener, so that tab reacts to clicks only if the list was non-empty when loaded.
     */
    private void switchContent(boolean isCourseDes) {
        if (isCourseDes) {//课程描述
            questionLayout.setVisibility(View.GONE);
            showCourseDescription();
            selectTab(1);
        } else {
            //题目讲解
            selectTab(0);
            showQuestionList();
            questionLayout.setVisibility(View.VISIBLE);
            questionDesView.setOnClickListener(this);
        }
    }

    /**
     * 显示课程描述
     */
    private void showCourseDescription() {
        // Clears the container first because both tabs share webLayout; with no description text
        // the area stays empty.
        webLayout.removeAllViews();
        //课程描述
        if (data != null && data.getVideoEntity() != null && !TextUtils.isEmpty(data.getVideoEntity().getCourseDespText())) {
            addHtmlView(data.getVideoEntity().getCourseDespText());
        }
    }

    /**
     * 显示题目讲解
     */
    private void showQuestionList() {
        // Concatenates one styled block per explanation, numbered from 1. Widths written as 650px
        // or "650" are then replaced by the screen width in px minus 130, converted with
        // ScreenUtils.pxToDp; on a 1080 px screen, 950 is converted.
        webLayout.removeAllViews();
        //题目讲解
        if (data != null && data != null && data.getList() != null && data.getList().size() > 0) {
            String topicContent = "";
            for (int i = 0; i < data.getList().size(); i++) {
                // Each block carries the style sheet and a script that removes the first font-size
                // declaration from inline styles under the topic element:
                // "font-size:16px;color:red" becomes "color:red".
                topicContent += "<br/>" +
                        "<style type=\"text/css\">\n" +
                        "#topic{border:1px solid #fcb414; zoom:1;overflow: hidden;" +
                        "font-size:14px !important;line-height:20px !important;color:#666 !important;" +
                        "font-family: \"Microsoft Yahei\", \"微软雅黑\";" +
                        "}\n" +
                        "#topic span,p,label,.topic div{white-space: inherit !important;}\n" +
                        "#topic_header{background:#fcb414;color:#fff; padding:4px;" +
                        "height:20px;line-height:20px;}" +
                        "table{font-size: 14px !important;color: #666 !important;" +
                        "line-height:20px !important;}\n" +
                        "</style>\n" +
                        "<div id=\"topic\"><div id=\"topic_header\"> ●题目讲解(" + (i + 1) + ")</div>\n" +
                        " <div style='padding:0 4px'>" + data.getList().get(i).getContent() + "</div>" +
                        "</div><br/>" +
                        "<script type=\"text/javascript\">\n" +
                        "\t\tvar ele =document.getElementById('topic').getElementsByTagName('*');\n" +
                        "\t\tfor(var i=0;i<ele.length;i++){\n" +
                        "\t\t\tif (typeof ele[i].getAttribute('style') == \"string\") {\n" +
                        "\t                        var str = ele[i].getAttribute('style');\n" +
                        "\t                        var box = /font-size:.{2,5}p[xt];{0,1}/;" +
                        "\t                        ele[i].setAttribute(\"style\", str.replace(box, \"\"));\n" +
                        "\t                    }\n" +
                        "\t\t}\n\n\n" +
                        "\t</script>";

            }

            //增加图片自适应屏幕宽度
            addResizedHtmlView(topicContent.replaceAll("650px", (ScreenUtils.pxToDp(LearningTreasureDetailsActivity.this, ScreenUtils.getScreenWidth(LearningTreasureDetailsActivity.this) - 130)) + "px").replaceAll("\"650\"", "\"" + ScreenUtils.pxToDp(LearningTreasureDetailsActivity.this, ScreenUtils.getScreenWidth(LearningTreasureDetailsActivity.this) - 130) + "\""));


        }
    }

    /**
     * 加载html
     */
    private void addHtmlView(String html) {
        // The fragment is wrapped by CommonUtils.buildHtmlNoScrollbar, and an empty result adds no
        // view. The page is loaded as UTF-8 with JavaScript on and a null base URL.
        html = CommonUtils.buildHtmlNoScrollbar(html);
        if (!TextUtils.isEmpty(html)) {

            MyWebView web = (MyWebView) LayoutInflater.from(this).inflate(R.layout.mywebview, null);
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setDefaultTextEncodingName("UTF-8");
            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            web.getSettings().setBuiltInZoomControls(false);
            web.getSettings().setSupportZoom(false);
            web.getSettings().setDisplayZoomControls(false);
            // A single-column layout with overview mode fits the content to the view width, and
            // every zoom option is switched off.
            web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            web.getSettings().setLoadWithOverviewMode(true);

            //防止获取焦点滚动条跳到底部
            web.setFocusable(false);
            webLayout.addView(web);
        }
    }

    /**
     * 加载html，并自适应屏幕大小
     */
    private void addResizedHtmlView(String html) {
        // The appended script caps every image's max width at the screen width in dp minus 100; if
        // pxToDp returns 360, the cap is 260px. Here the subtraction comes after conversion, while
        // showQuestionList subtracts 130 px before it.
        int maxImageWith = ScreenUtils.pxToDp(LearningTreasureDetailsActivity.this, ScreenUtils.getScreenWidth(LearningTreasureDetailsActivity.this)) - 100;
        AppLog.info("图片最大宽度=="+maxImageWith);
        html += "<script>\n" +
                "    var script = document.createElement('script');\n" +
                "    script.type = 'text/javascript';\n" +
                "    script.text = function ResizeImages() {\n" +
                "        var myimg;\n" +
                "        for (i = 0; i < document.images.length; i++) {\n" +
                "                myimg = document.images[i];\n" +
                "                myimg.style.maxWidth = \"" + maxImageWith + "px\";" +
                "        }\n" +
                "    };\n" +
                "    document.getElementsByTagName('head')[0].appendChild(script);\n" +
                "    ResizeImages();\n" +
                "</script>";
        if (!TextUtils.isEmpty(html)) {

            // Same WebView setup as addHtmlView, except the HTML is loaded without
            // buildHtmlNoScrollbar.
            MyWebView web = (MyWebView) LayoutInflater.from(this).inflate(R.layout.mywebview, null);
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setDefaultTextEncodingName("UTF-8");
            web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            web.getSettings().setBuiltInZoomControls(false);
            web.getSettings().setSupportZoom(false);
            web.getSettings().setDisplayZoomControls(false);
            web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            web.getSettings().setLoadWithOverviewMode(true);

            //防止获取焦点滚动条跳到底部
            web.setFocusable(false);
            webLayout.addView(web);
        }
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        // Sets context to this activity; dialogs and intents elsewhere in the class rely on it
        // being set here first.
        context = this;
        TitleBarHelper.attachToActivity(this).setAvatarTitle(getResources().getString(R.string.class_sea_detail));
        noTopicExplain = getIntent().getStringExtra("noTopicExplain");
        courseTitleView = (TextView) findViewById(R.id.tv_course_title);
        scrollView = (ScrollView) findViewById(R.id.sv_first);
        gradeView = (TextView) findViewById(R.id.tv_course_grade);
        priceView = (TextView) findViewById(R.id.tv_course_price);
        timeView = (TextView) findViewById(R.id.tv_time_title);
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        imageLoader = ImageManager.getInstance();
        courseImageView = (ImageView) findViewById(R.id.iv_course_image);
        shoppingCartView = (TextView) findViewById(R.id.tv_shopping_cart);

        // Only the play button and the description tab get listeners here; the explanation tab
        // gets one in switchContent.
        shoppingCartView.setOnClickListener(this);
        shoppingCartView.setText(getString(R.string.play));
        courseDesView = (TextView) findViewById(R.id.course_des);
        questionDesView = (TextView) findViewById(R.id.question_des);
        courseDesView.setOnClickListener(this);
        displayMetrics = getResources().getDisplayMetrics();
        densityDpi = displayMetrics.densityDpi;
        questionLayout = (LinearLayout) findViewById(R.id.layout_question);
    }

    /**
     * 读取学习计划任务参数
     */
    private void readPlanExtras() {
        // Any extra the caller did not put is read as null.
        planTaskDayPlanId = getIntent().getStringExtra("plantask_dayplanid");
        planTaskItemCode = getIntent().getStringExtra("plantask_itemcode");
        planTaskSourceId = getIntent().getStringExtra("plantask_sourceid");
        planTaskPlanType = getIntent().getStringExtra("plantask_plantype");
        planTaskStudyPlanId = getIntent().getStringExtra("plantask_studyplanid");
        functionCode = getIntent().getStringExtra("functionCode");
    }

    private void loadDetails() {
        readPlanExtras();
        // The presenter is created before the request so that callbacks have a target.
        presenter = new LearningTreasurePresenter(this, this);
        scheduleDetailsId = getIntent().getStringExtra(scheduleDetailsExtraKey);
        videoSystemCode = getIntent().getStringExtra("videosystemcode");
        videoFeaturesCode = getIntent().getStringExtra("videofeaturescode");
        learnKnowHowKeyId = getIntent().getStringExtra("learnknowhowkeyid");
        statisticsContent = getIntent().getStringExtra("statistics_action_content");
        // Sent last, so videoFeaturesCode and the other extras are already set when showQuestion
        // or startPlayback reads them.
        presenter.loadDetailsById(scheduleDetailsId);
    }

    /**
     * 跳转播放界面
     */
    private void startPlayback(String token) {
        // Counts calls since the last onResume. The first call goes on, and a second call before
        // the screen resumes only shows a toast, so a double tap cannot open two players.
        playCount++;
        if (playCount >= 2) {
            LearningTreasureDetailsActivity.this.showToast("点慢点吧");
            return;
        }
        Intent intent = new Intent(getApplicationContext(), PlaybackNativeActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videofeaturescode", videoFeaturesCode);
        intent.putExtra("sourceid", learnKnowHowKeyId);
        intent.putExtra("functionCode", functionCode);
        // VIP users get the player with statistics and plan-task extras; other users get the trial
        // dialog instead of the player.
        if (CommonUtils.hasVipPrivilege()) {
            if (!TextUtils.isEmpty(statisticsContent)) {
                // The statistics JSON is parsed, given the current videoId when its own is empty,
                // and written back under the same key.
                StatisticsBean statisticsbean = new Gson().fromJson(statisticsContent, StatisticsBean.class);
                if (TextUtils.isEmpty(statisticsbean.getVideoId())) {
                    statisticsbean.setVideoId(videoId);
                }
                intent.putExtra("statistics_action_content", new Gson().toJson(statisticsbean));
            }
            intent.putExtra("plantask_sourceid", planTaskSourceId);
            intent.putExtra("plantask_itemcode", planTaskItemCode);
            // Plan type, day plan id and study plan id are added only when a day plan id came with
            // the intent.
            if (!TextUtils.isEmpty(planTaskDayPlanId)) {
                intent.putExtra("plantask_itemcode", planTaskItemCode);
                intent.putExtra("plantask_plantype", planTaskPlanType);
                intent.putExtra("plantask_dayplanid", planTaskDayPlanId);
                intent.putExtra("plantask_studyplanid", planTaskStudyPlanId);
            }
            startActivity(intent);
        } else {

            intent.putExtra("try_to_see_duration", tryToSeeDuration);
            showTrialDialog();
        }
    }

    private void showTrialDialog() {

        // Kept in tipDialog so that onDestroy can cancel it. The sure and close buttons only
        // dismiss; the cancel callback dismisses and opens MemberCenterActivity.
        tipDialog = new BanDetailsDialog.Builder()
                .create(context, R.layout.task_no_pre_dialog);


        tipDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {

            @Override
            public void onAction() {
                tipDialog.cancel();
            }
        });
        tipDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                tipDialog.cancel();
                Intent it = new Intent(context, MemberCenterActivity.class);
                startActivity(it);
            }
        });
        tipDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                tipDialog.cancel();
            }
        });

        tipDialog.show();
    }

    /**
     * Used when the device is not on Wi-Fi. The positive button only dismisses, and the negative
     * button continues into startPlayback. Back and outside touches cannot cancel the dialog, so
     * the user must pick one.
     */
    public void confirmPlayOnMobile(final String token) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.connect_not_wifi);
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
                startPlayback(token);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the double-tap guard so that playback works again after the user returns, for
        // example from the player.
        playCount = 0;
    }

}
