/*
 * Shows the detail page of a spoken-homework class. Values from the launching intent fill the
 * header at once, then each onResume asks the presenter to load the homework, whose reply arrives
 * in onHomeworkLoaded. That callback overwrites the header fields, builds the question list, sets
 * the signup button text from the state flag, enables the buttons and creates the two tab
 * fragments. Tapping the signup button either signs up or fetches a video token. The token comes
 * back in onEnterLive, which compares the class start time with the server time and opens the live
 * player, possibly after a Wi-Fi warning.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworkdetails;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.DataUtils;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.KnowledgeDbHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.net.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the presenter's callbacks after each request; the two tabs and the signup button all
 * route their clicks to onClick.
 */
public class SpeakHomeworkDetailsActivity extends MVPBaseActivity implements SpeakHomeworkDetailsView {
    /**
     * Read from the intent; used for signup, the video token request and the live intent, and also
     * passed to loadHomework on each resume.
     */
    private String classId;
    /**
     * Holds epoch milliseconds as a string; both the header display and the start check in
     * onEnterLive parse it with Long.parseLong.
     */
    private String classStartTime;
    private String courseResId;
    private int screenWidth;
    /**
     * Set only in initTabOffset, which uses it to set offsetMatrix.
     */
    private int tabOffset;

    private String theme;
    /**
     * After a load, gradeId and subjectId hold display names rather than codes, because
     * onHomeworkLoaded maps them through CommonUtils.
     */
    private String gradeId;
    private String subjectId;
    /**
     * Knowledge point names resolved from the course map's codes and passed to ContentFragment.
     */
    private String knowledgePoints;

    private TextView introduceTab;
    private TextView evaluationTab;
    private ImageView introduceLine;
    private ImageView contentLine;
    /**
     * tabs and tabLines are parallel arrays indexed by tab position: index 0 is the introduce tab
     * with its line, and index 1 is the evaluation tab with the content line.
     */
    private TextView[] tabs;
    private ImageView[] tabLines;

    private IntroduceFragment introduceFragment;
    private ContentFragment contentFragment;

    /**
     * Kept so that showNotStartedDialog can cancel the previous not-started dialog before it shows
     * a new one.
     */
    private BanDetailsDialog loadingDialog;

    private String ptId;

    private boolean visibleFlag = true;
    private boolean enabledFlag = true;

    private Matrix offsetMatrix = new Matrix();

    //下面的控件是活动详情页面展示的内容
    private TextView operationNameText;
    private TextView gradeText;
    private TextView projectText;
    private TextView timeText;

    private ImageView operationImage;

    //报名立即上课
    private Button signupButton;//立即上课

    /**
     * Holds only the question maps, that is, the loaded list without its first entry. It stays
     * null until a load returns a non-empty list.
     */
    private List<Map<String, Object>> courseList;
    /**
     * Holds the full loaded list, whose entry 0 is the course map. It starts empty so the size
     * check in loadFragments works before any load.
     */
    private List<Map<String, Object>> courseInfoList = new ArrayList<Map<String, Object>>();

    private SpeakHomeworkDetailsPresenter presenter;

    private ScrollView scrollView;

    /**
     * Highlights the tab at pos and shows its underline. Every other tab turns grey and its
     * underline becomes invisible but keeps its space. A pos outside 0..1 leaves every tab
     * unselected.
     */
    private void selectTab(int pos) {
        for (int i = 0; i < tabs.length; ++i) {
            if (i == pos) {
                tabs[i].setTextColor(Color.parseColor("#fdba32"));
                tabLines[i].setVisibility(View.VISIBLE);
                tabLines[i].setBackgroundResource(R.drawable.vp_lines_normal);
            } else {
                tabs[i].setTextColor(Color.parseColor("#444444"));
                tabLines[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    //将fragment显示到相应的位置
    private void showFragment(Fragment fragment) {
        // A null fragment is ignored. A fragment that is already added is not committed again, so
        // tapping the current tab does nothing.
        if (null != fragment) {
            if (!fragment.isAdded()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // replace removes whatever occupies fm_bottom, so only one tab's fragment is
                // attached at a time.
                ft.replace(R.id.fm_bottom, fragment);
                ft.commit();
            }
        }
    }

    /**
     * initViews turns these off and onHomeworkLoaded turns them back on, so the tabs and signup
     * only respond once the fragments have been built.
     */
    private void setButtonsClickable(boolean clickable) {
        signupButton.setClickable(clickable);
        introduceTab.setClickable(clickable);
        evaluationTab.setClickable(clickable);
    }

    /**
     * 启动播放页面
     */
    private void startLiveActivity(String accessToken) {
        Intent intent = new Intent(context, LiveNativeActivity.class);
        // The token comes from fetchVideoToken and the theme is sent as the error title text. The
        // two mode strings are fixed for this page.
        intent.putExtra("token", accessToken);
        intent.putExtra("classId", classId);
        intent.putExtra("error_title_des", theme);
        intent.putExtra("plan_coursmode", "7");
        intent.putExtra("courseMode", "21");
        startActivity(intent);
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_speakoperationdetails);
        setTitleBar();
        initTabOffset();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so that the presenter field used by onClick and onResume gets
        // set.
        return newPresenter();
    }

    /**
     * 设置标题为错题直播详情
     */
    private void setTitleBar() {
        TitleBarHelper.attachToActivity(this).setAvatarTitle("错题直播详情");
    }

    /**
     * 获取上一个页面传递过来的六个参数值
     */
    private void readIntentExtras() {
        // An extra that is missing leaves its field null.
        gradeId = getIntent().getStringExtra("gradeId");
        subjectId = getIntent().getStringExtra("subjectId");
        classStartTime = getIntent().getStringExtra("classStartTime");
        theme = getIntent().getStringExtra("theme");
        courseResId = getIntent().getStringExtra("courseResId");
        classId = getIntent().getStringExtra("classId");
    }

    /**
     * 填充上一页面的内容到当前页面
     */
    private void fillHomeworkInfo() {
        //将活动的名字填充到第一个控件
        if (!DataUtils.isAnyBlank(theme)) {
            operationNameText.setText(theme);
        }
        //将活动的年级信息填充到第二个控件
        if (!DataUtils.isAnyBlank(gradeId)) {
            gradeText.setText(gradeId);
        }
        //将活动的项目信息填充到第三个控件
        if (!DataUtils.isAnyBlank(subjectId)) {
            projectText.setText(subjectId);
        }
        //将活动的时间信息填充到第四个控件
        if (!DataUtils.isAnyBlank(classStartTime)) {
            // The start time in milliseconds is shown as month-day and 24-hour time in the
            // device's default zone, after the class_time_ label. A non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String time = format.format(new Date(Long.parseLong(classStartTime)));
            String classTime = getResources().getString(R.string.class_time_);
            timeText.setText(classTime + time);
        }
        //将活动的图片填充到图片控件
        if (!DataUtils.isAnyBlank(courseResId)) {
            Map<String, String> param1 = new HashMap<String, String>();
            param1.put("imgId", courseResId);
            // The image URL is built from the endpoint code with the course resource id as imgId,
            // and ImageManager loads it into the header image.
            ImageManager.getInstance().display(operationImage, ApiRequestHelper.buildUrl("528005", param1));
        }
    }

    private void initTabOffset() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        // If both sources report the same width W, deltaWidth is −W. For example, W = 1080 gives
        // 1080 − 2160 = −1080, so tabOffset is −270.
        int deltaWidth = getResources().getDisplayMetrics().widthPixels - screenWidth * 2;
        tabOffset = deltaWidth / 4;
        offsetMatrix.setTranslate(tabOffset, 0);
    }

    /**
     * 将课程内容页面和课程介绍页面以参数传入的方式准备加载
     * 并且加载到第一个页面介绍课程内容
     */
    private void loadFragments() {
        //准备显示课程内容页面
        if (!(DataUtils.isListEmpty(courseList))||!(TextUtils.isEmpty(knowledgePoints))) {
            // The content fragment is built from the questions and knowledge names when either one
            // is present.
            contentFragment = ContentFragment.newInstance(courseList,knowledgePoints);
        }

        // The introduction text is the first map's courseDespText, and the cast expects a String
        // or null. With no loaded items the introduction is empty.
        if (courseInfoList.size() >= 1) {
            //准备课程介绍页面
            introduceFragment = IntroduceFragment.newInstance((String) courseInfoList.get(0).get("courseDespText"));
        } else {
            //准备课程介绍页面
            introduceFragment = IntroduceFragment.newInstance("");
        }
        // Fallback that gives tab 0 a fragment to show even when there are no questions and no
        // knowledge points.
        if (null == contentFragment) {
            contentFragment = new ContentFragment();
        }
        // Every load resets to tab 0, which shows the content fragment. Each load makes new
        // fragment instances, so showFragment replaces the old one.
        selectTab(0);
        showFragment(contentFragment);
    }

    /**
     * 讲作业详情请求完成，第一项是课程信息，其余是题目
     */
    @Override
    public void onHomeworkLoaded(List<Map<String, Object>> list, String state) {
        // Keeps the presenter's own list instance, which the presenter clears and refills on its
        // next load.
        courseInfoList = list;
        if (!DataUtils.isListEmpty(courseInfoList)) {
            Map<String, Object> map = list.get(0);
            // Concatenating with "" turns a missing key into the text "null" rather than null, so
            // the TextUtils.isEmpty checks below do not skip it.
            theme = "" + map.get("theme");
            AppLog.info("讲作业标题==" + theme);
            gradeId = "" + map.get("gradeId");
            if (!TextUtils.isEmpty(gradeId)) {
                gradeId = CommonUtils.findNameByCode(gradeId);
            }
            subjectId = "" + map.get("subjectId");
            if (!TextUtils.isEmpty(subjectId)) {
                subjectId = CommonUtils.findLabelByCode(subjectId);
            }
            // The start time is overwritten only when the map has one, so the intent value stays
            // as the fallback.
            if (null != map.get("classStartTime")) {
                classStartTime = "" + map.get("classStartTime");
            }
            courseResId = "" + map.get("courseResId");
            fillHomeworkInfo();
            // Knowledge point codes are turned into names through KnowledgeDbHelper. The cast
            // expects a String.
            if (!DataUtils.isAnyBlank((String) map.get("knowledgePoints"))) {
                this.knowledgePoints = KnowledgeDbHelper.getKnowledgePointNames(context, (String) map.get("knowledgePoints"));
            }
            courseList = new ArrayList<Map<String, Object>>();
            courseList.clear();
            // Copies from index 1 so that courseList[i−1] = list[i]. For example, a course map
            // followed by three questions gives three entries.
            for (int i = 1; i < list.size(); i++) {
                courseList.add(i - 1, list.get(i));
            }
        }
        //"0" 未报名，"1" 已报名
        if (!DataUtils.isAnyBlank(state) && "0".equals(state)) {
            signupButton.setText(getResources().getString(R.string.signup));
        } else if (!DataUtils.isAnyBlank(state) && "1".equals(state)) {
            signupButton.setText(getResources().getString(R.string.to_school));
        }
        setButtonsClickable(true);
        loadFragments();
    }

    @Override
    protected void initViews() {
        ptId = getIntent().getStringExtra("ptId");
        readIntentExtras();
        introduceTab = (TextView) findViewById(R.id.tv_lesson_introduce_copy);
        introduceTab.setOnClickListener(this);
        evaluationTab = (TextView) findViewById(R.id.tv_lesson_evaluation_copy);
        evaluationTab.setOnClickListener(this);
        introduceLine = (ImageView) findViewById(R.id.iv_lesson_introduce_line_copy);
        contentLine = (ImageView) findViewById(R.id.iv_lesson_content_line_copy);
        // The order in these arrays fixes the indices that selectTab and onClick use.
        tabs = new TextView[]{introduceTab, evaluationTab};
        tabLines = new ImageView[]{introduceLine, contentLine};
        operationNameText = (TextView) findViewById(R.id.tv_operationname);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        projectText = (TextView) findViewById(R.id.tv_project);
        timeText = (TextView) findViewById(R.id.tv_time);

        operationImage = (ImageView) findViewById(R.id.iv_speakoperationimage);
        signupButton = (Button) findViewById(R.id.bt_signup);
        signupButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv_aa);

        // The header is filled from the intent before the network load, and the buttons stay off
        // until onHomeworkLoaded.
        selectTab(0);
        fillHomeworkInfo();
        setButtonsClickable(false);
    }

    /**
     * @param accessToken
     * 报名成功或者已经报名成功，跳转进课堂
     */
    @Override
    public void onEnterLive(String accessToken) {
        //开课时间与当前时间进行比较
        long currentTime = Long.parseLong(UserSession.getServiceTime());
        // Both values are parsed as millisecond strings, and the server time is used rather than
        // the device clock. Entry is allowed from the start time on, so equal values count as
        // started.
        long choiceTime = Long.parseLong(classStartTime);
        if (currentTime >= choiceTime) {
            // Only a Wi-Fi connection opens the player directly. On any other connection the user
            // must confirm through the warning dialog.
            if (NetworkUtils.isWifiConnected(context)) {
                startLiveActivity(accessToken);
            } else {
                showWifiWarning(accessToken);
            }
        } else {
            showNotStartedDialog();
        }
    }

    /**
     * The positive button only dismisses, and the negative one continues into the player.
     * setCancelable(false) stops back and outside taps from closing the dialog, so the user has to
     * pick one of the two buttons.
     */
    public void showWifiWarning(final String accessToken) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.connect_not_wifi);
        builder.setPositiveButton(R.string.stop_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.continue_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                startLiveActivity(accessToken);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();//显示提示对话框
    }

    //展示未到上课时间的提示对话框
    private void showNotStartedDialog() {
        // Cancelling the previous dialog first stops repeated taps before the start time from
        // stacking dialogs.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        loadingDialog = new BanDetailsDialog.Builder().create(context, R.layout.dd_time_no_arrived_dialog);
        loadingDialog.show();
    }

    /**
     * 报名成功，更新按钮文字
     */
    @Override
    public void onSignupSuccess() {
        showToast("报名成功！");
        // onClick decides by the button text, so switching it to to_school makes the next tap
        // fetch the video token instead of signing up again.
        signupButton.setText(getResources().getString(R.string.to_school));
    }

    protected SpeakHomeworkDetailsPresenter newPresenter() {
        presenter = new SpeakHomeworkDetailsPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_signup:
                // A user identity of "-1" opens the login page instead of signing up.
                if (!("-1").equals(UserSession.getUserIdentity())) {
                    // The request depends on the button text: the signup label signs up, and any
                    // other text fetches the video token. A blank classId triggers neither.
                    if (!getResources().getString(R.string.signup).equals(
                            signupButton.getText())
                            && !DataUtils.isAnyBlank(classId)) {     //已报名，获取到课件token准备去上课
                        presenter.fetchVideoToken(classId);
                        trackEvent("410317:讲作业-课程详情-开始上课");
                    } else if (getResources().getString(R.string.signup).equals(
                            signupButton.getText())
                            && !DataUtils.isAnyBlank(classId)) {  //去报名
                        presenter.signUp(classId);
                        trackEvent("410316:讲作业-课程详情-马上报名");
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("FROM", "dangdanghome");
                    startActivity(intent);
                }
                break;
            case R.id.tv_lesson_introduce_copy:
                // The introduce tab (index 0) shows the content fragment, and the evaluation tab
                // (index 1) shows the introduction fragment.
                selectTab(0);
                scrollView.scrollTo(10,10);
                showFragment(contentFragment);
                trackEvent("410312:讲作业-课程详情-查看讲解内容");
                break;
            case R.id.tv_lesson_evaluation_copy:
                selectTab(1);
                showFragment(introduceFragment);
                scrollView.scrollTo(10,10);
                trackEvent("410313:讲作业-课程详情-查看课程介绍");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from login, the membership center or the live
        // page refreshes the signup state. classId is sent as the query's ptId parameter.
        presenter.loadHomework(classId);
    }
}
