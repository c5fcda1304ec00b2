/*
 * Screen that shows one course loaded by the presenter and lets the user sign up, join or replay a
 * lesson, or do a lesson's homework. initViews wires the three lists and asks the presenter for
 * the detail. The presenter answers through the CourseDetailsView callbacks, and several of them
 * carry replies other than their names suggest: showLoading, hideLoading, showMessage and
 * showDetailedMessage each stand for one request's result. Two fields carry state from a click to
 * its reply: homeworkClass runs from onNotesClick to hideLoading and showCourseExplanation, and
 * videoClass runs from onClassClick to play. openPractice and showError clear homeworkClass, so
 * each homework request is carried through at most once.
 */
package com.fennorix.manfen.business.bandetails;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.imagelib.UniversalImageEngine;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.business.homework.HomeworkHelper;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.net.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Details of one multi-person course (521614): header, lessons, teachers and detail pictures, with
 * sign-up (521612), live (521615), playback (521616) and a lesson's homework (521620, 521619).
 */
public class BanCourseDetailsActivity extends MVPBaseActivity implements CourseDetailsView, ClassItemClickListener {

    private String courseId;
    private CourseDetailsPresenter presenter;
    private BanCourseAdapter classAdapter;
    private TeacherAdapter teacherAdapter;
    private WebDetailAdapter webAdapter;
    private List<BanCourseDetailsBean.DdclassBean> classList;
    /**
     * Set from signupStatus "1" in showCourseDetails. It controls the sign-up button, entry to
     * non-audition lessons and whether the lesson adapter runs in playback mode.
     */
    private boolean signedUp;
    /**
     * Toggled by tv_more; when true, showClasses passes the whole lesson list instead of the short
     * one.
     */
    private boolean showAll;
    /** Lesson whose homework was asked for; hideLoading goes on with it. */
    private BanCourseDetailsBean.DdclassBean homeworkClass;
    /**
     * The lesson last clicked for video. play reads its id and title when the token reply arrives,
     * so it is set before loadVideoToken or loadVideoPlayInfo is called.
     */
    private BanCourseDetailsBean.DdclassBean videoClass;
    /**
     * At most one notice dialog is kept: showNoticeDialog cancels the previous one, and onDestroy
     * cancels the last.
     */
    private BanDetailsDialog dialog;

    private ImageView coverImage;
    private TextView titleText;
    private TextView featuresText;
    private TextView moreText;
    private Button signupButton;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from a non-Activity context requires a new task.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, BanCourseDetailsActivity.class);
        intent.putExtra("courseId", courseId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_ban_course_details);
    }

    @Override
    public BasePresenter createPresenter() {
        // Kept in a field as well as returned, so the view's methods can call the presenter
        // directly.
        presenter = new CourseDetailsPresenter(this);
        return presenter;
    }

    @Override
    public void initViews() {
        // courseId is passed unchanged to every presenter call; it is null if the extra was never
        // put.
        courseId = getIntent().getStringExtra("courseId");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.ban_course_details);
        findViewById(R.id.iv_back).setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.iv_course_cover);
        titleText = (TextView) findViewById(R.id.tv_course_title);
        featuresText = (TextView) findViewById(R.id.tv_course_features);
        moreText = (TextView) findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
        signupButton = (Button) findViewById(R.id.bt_signup);
        signupButton.setOnClickListener(this);

        RecyclerView classView = (RecyclerView) findViewById(R.id.rv_class);
        classView.setLayoutManager(new LinearLayoutManager(this));
        classAdapter = new BanCourseAdapter();
        classAdapter.setClickListener(this);
        classView.setAdapter(classAdapter);

        RecyclerView teacherView = (RecyclerView) findViewById(R.id.rv_teacher);
        teacherView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The gap between teacher cards comes from a dimension resource converted to pixels.
        teacherView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.DIMEN_24PX)));
        teacherAdapter = new TeacherAdapter();
        teacherView.setAdapter(teacherAdapter);

        RecyclerView webView = (RecyclerView) findViewById(R.id.rv_detail);
        webView.setLayoutManager(new LinearLayoutManager(this));
        webAdapter = new WebDetailAdapter(this);
        webView.setAdapter(webAdapter);

        // Loading starts only after every adapter exists, because showCourseDetails fills all
        // three.
        presenter.loadCourseDetail(courseId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_signup:
                // The flag is checked as well as the button being disabled, so a signed-up user
                // never reaches signUp again.
                if (!signedUp) {
                    presenter.signUp(courseId);
                }
                break;
            case R.id.tv_more:
                // Flip the flag, then redraw; both the label and the list follow showAll.
                showAll = !showAll;
                showClasses();
                break;
            default:
                break;
        }
    }

    /** Back from the login that signUp opened (request code 1): the sign-up state may have changed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 1 reloads the detail whatever the resultCode is, so a
        // cancelled login still refreshes the screen.
        if (requestCode == 1) {
            presenter.loadCourseDetail(courseId);
        }
    }

    @Override
    public void showCourseDetails(BanCourseDetailsBean bean) {
        // A reply that lacks data or course leaves the screen as it was.
        if (bean == null || bean.getData() == null || bean.getData().getDdcourse() == null) {
            return;
        }
        BanCourseDetailsBean.DdcourseBean course = bean.getData().getDdcourse();
        titleText.setText(course.getCourseTitle());
        // Commas in the feature list become two spaces, so "A,B" shows as "A  B"; a null list
        // shows as empty text.
        featuresText.setText(course.getCourseFeatures() == null ? "" : course.getCourseFeatures().replace(",", "  "));
        Map<String, String> param = new HashMap<>(1);
        param.put("imgId", course.gethCourseCoverResId());
        // The options are set on the shared ImageManager before display, so they apply to this
        // cover. The URL is built by ApiRequestHelper from 528005 with imgId.
        ImageManager.getInstance().setOptions(UniversalImageEngine.horizontalCourseOptions);
        ImageManager.getInstance().display(coverImage, ApiRequestHelper.buildUrl("528005", param));
        // Only the exact string "1" counts as signed up; null or any other value means not signed
        // up.
        signedUp = "1".equals(course.getSignupStatus());
        signupButton.setText(signedUp ? R.string.ban_signed_up : R.string.ban_signup);
        signupButton.setEnabled(!signedUp);
        classList = course.getDdclass();
        // Playback mode follows sign-up and is set before showClasses, so the adapter draws the
        // new list in the matching mode.
        classAdapter.setPlaybackMode(signedUp);
        showClasses();
        teacherAdapter.setTeachers(bean.getData().getTeachers());
        // Detail pictures arrive as a comma-separated id list, so "a,b,c" gives three ids. When
        // the list is empty, the adapter keeps whatever ids it had before.
        if (!TextUtils.isEmpty(course.getCourseDespResIds())) {
            webAdapter.setImageIds(course.getCourseDespResIds().split(","));
        }
    }

    /** Five lessons around the current one, or all of them after "tv_more". */
    private void showClasses() {
        // There is nothing to show before the first detail reply arrives.
        if (classList == null) {
            return;
        }
        // The toggle is visible only for more than five lessons: six shows it and five hides it.
        moreText.setVisibility(classList.size() > 5 ? View.VISIBLE : View.GONE);
        moreText.setText(showAll ? R.string.ban_less_classes : R.string.ban_all_classes);
        classAdapter.setClassList(showAll ? classList : BanCourseUtils.getCurrentShowList(classList));
    }

    /** Signed-up users and audition lessons may enter; ended lessons play back, others go live. */
    @Override
    public void onClassClick(int position, BanCourseDetailsBean.DdclassBean dBean) {
        // An auditionFlag other than "1", including null, stops a user who is not signed up with a
        // toast.
        if (!signedUp && !"1".equals(dBean.getAuditionFlag())) {
            showToast(getString(R.string.ban_signup_first));
            return;
        }
        videoClass = dBean;
        // Status "700105" takes the play-info path, answered by showDetailedMessage; every other
        // status asks for a token answered by showMessage.
        if ("700105".equals(dBean.getStartStatus())) {
            presenter.loadVideoPlayInfo(dBean.getClassId());
        } else {
            presenter.loadVideoToken(dBean.getClassId());
        }
    }

    @Override
    public void onNotesClick(int position, BanCourseDetailsBean.DdclassBean dBean) {
        // Remembered before the request so that hideLoading knows which lesson's homework to open;
        // a second click before the reply replaces it.
        homeworkClass = dBean;
        presenter.confirmSignup(dBean.getClassId());
    }

    /** The lesson's homework may be done (521620): its topics come from the local store or 521619. */
    @Override
    public void hideLoading() {
        // Without a pending homework lesson there is nothing to continue.
        if (homeworkClass == null) {
            return;
        }
        // Topics already saved under this homework id and class id are reused without a network
        // call.
        List<PracticeTopicBean> topics = PracticeTopicBean.getTopicsByCheckListIdandSection(
                homeworkClass.getHomeworkId(), homeworkClass.getClassId());
        if (topics != null && topics.size() > 0) {
            openPractice();
        } else {
            presenter.loadExplanation(homeworkClass.getClassId(), homeworkClass.getHomeworkId());
        }
    }

    @Override
    public void showCourseExplanation(CourseExplanationBean bean) {
        // A missing or empty topic list ends with a toast, and no practice screen opens.
        if (homeworkClass == null || bean == null || bean.getData() == null
                || bean.getData().getList() == null || bean.getData().getList().isEmpty()) {
            showToast("未获取到题目信息！");
            return;
        }
        // Topics are stored under the same homework id and class id that hideLoading looks up, so
        // the next request for this lesson finds them locally.
        HomeworkHelper.saveTopicsWithoutType(bean.getData().getList(), homeworkClass.getHomeworkId(), homeworkClass.getClassId(), "2");
        openPractice();
    }

    private void openPractice() {
        String checklistId = homeworkClass.getHomeworkId();
        String classId = homeworkClass.getClassId();
        // Cleared before the practice starts, so a later hideLoading does nothing until a new
        // notes click.
        homeworkClass = null;
        // Records a section track for the checklist id, with the current time in milliseconds as a
        // string and the class id.
        CommonUtils.saveOrUpdateSectionTrack(checklistId, "" + System.currentTimeMillis(), null, null, classId);
        // Practice type "4" is put in the session before the practice screen is started.
        UserSession.setPracticeType("4");
        Intent intent = new Intent(this, PracticeSubjectActivity.class);
        intent.putExtra("mChecklistId", checklistId);
        // The class id is passed both as sectionId and as classId.
        intent.putExtra("sectionId", classId);
        intent.putExtra("classId", classId);
        startActivity(intent);
    }

    /** Sign-up succeeded (521612). */
    @Override
    public void showLoading() {
        showToast(getString(R.string.ban_signup_success));
        // Reloads the detail so that signupStatus, the button and the playback mode reflect the
        // new sign-up.
        presenter.loadCourseDetail(courseId);
    }

    /** Live token (521615), or null with the result code ("107": the class has not begun). */
    @Override
    public void showMessage(String token, String classIdOrCode) {
        // A token opens the live room. A null token with any code other than "107" shows nothing
        // at all.
        if (token != null) {
            playOnWifi(token, null);
        } else if ("107".equals(classIdOrCode)) {
            showNoticeDialog(R.layout.dd_time_no_arrived_dialog, null);
        }
    }

    /** Playback token and video id (521616). */
    @Override
    public void showDetailedMessage(String token, String classId, String videoId) {
        // The literal text "null" is treated as no token, in the same way as an empty or null
        // token.
        if (!TextUtils.isEmpty(token) && !"null".equals(token)) {
            playOnWifi(token, videoId);
        }
    }

    /** Codes 201/202: no permission; the dialog leads to the member centre. */
    @Override
    public void showError(String msg) {
        // Clears any pending homework lesson so that a later hideLoading does not open it.
        homeworkClass = null;
        showNoticeDialog(R.layout.dd_sign_fail_dialog, msg);
    }

    private void showNoticeDialog(int layout, String msg) {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new BanDetailsDialog.Builder().create(this, layout);
        // Only when there is a message are the title, text and cancel callback set; without one,
        // the layout is shown as inflated.
        if (msg != null) {
            ((TextView) dialog.getContentView().findViewById(R.id.tv_fail_title)).setText(R.string.ban_no_permission);
            ((TextView) dialog.getContentView().findViewById(R.id.tv_de)).setText(msg);
            dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
                @Override
                public void onAction() {
                    dialog.cancel();
                    startActivity(new Intent(BanCourseDetailsActivity.this, MemberCenterActivity.class));
                }
            });
        }
        dialog.show();
    }

    /** videoId null opens the live room, else the playback; off Wi-Fi the user is asked first. */
    private void playOnWifi(final String token, final String videoId) {
        // On Wi-Fi, playing starts at once with no prompt.
        if (NetworkUtils.isWifiConnected(this)) {
            play(token, videoId);
            return;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.connect_not_wifi);
        // Positive means stop and only dismisses; negative continues. Cancel is turned off, so the
        // user must choose one of the two.
        builder.setPositiveButton(R.string.stop_playing, null);
        builder.setNegativeButton(R.string.continue_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                play(token, videoId);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void play(String token, String videoId) {
        Intent intent = new Intent(this, videoId == null ? LiveNativeActivity.class : PlaybackNativeActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("classId", videoClass.getClassId());
        intent.putExtra("error_title_des", videoClass.getClassTitle());
        // Both paths send courseMode "25"; plan_coursmode is "7" for live and "25" for playback.
        intent.putExtra("courseMode", "25");
        if (videoId == null) {
            intent.putExtra("plan_coursmode", "7");
        } else {
            intent.putExtra("videoId", videoId);
            intent.putExtra("plan_coursmode", "25");
            intent.putExtra("from_dd_detail", "1");
            // Playback also carries a statistics record as JSON, holding the video id, channel
            // DDP001 and course mode 25.
            intent.putExtra("statistics_action_content", new Gson().toJson(new StatisticsBean.Builder()
                    .setVideoId(videoId).setChannelCode("DDP001").setCourseMode("25").builder()));
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the dialog from outliving the activity's window.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
