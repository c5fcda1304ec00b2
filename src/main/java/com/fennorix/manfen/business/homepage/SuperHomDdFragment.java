/*
 * Fills a home-page fragment from presenter callbacks: the title grid, today's lives, synchronized
 * courses, lectures, question lives, premium courses, advertisements, study plan and user header.
 * createView builds two loaders, promotionLoader and presenter. initData runs the first refreshAll
 * and registers a local broadcast receiver that repeats refreshes later, and setUserVisibleHint
 * reloads whenever the page becomes visible. A click on a list item stores the chosen class in
 * classId, classTitle, contentCode, selectedIndex and currentTag, then asks the presenter for a
 * token or an activation. The matching callback (showContent, showActivateResult or showMessage)
 * reads those fields back to start the live screen or show a dialog.
 */
package com.fennorix.manfen.business.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.DDHomeCtBean;
import com.fennorix.manfen.bean.DDHomeEntity;
import com.fennorix.manfen.bean.DDJpBean;
import com.fennorix.manfen.bean.DDJzBean;
import com.fennorix.manfen.bean.DDTbCoursorBean;
import com.fennorix.manfen.bean.DDTodayLiveBean;
import com.fennorix.manfen.bean.ExtensionBean;
import com.fennorix.manfen.bean.GradeBean;
import com.fennorix.manfen.bean.HomeAdvertismentBean;
import com.fennorix.manfen.bean.HomeTitleItemBean;
import com.fennorix.manfen.bean.HomeUserBean;
import com.fennorix.manfen.bean.HomeUserPrivilege;
import com.fennorix.manfen.bean.StudentPlanBean;
import com.fennorix.manfen.bean.StudentPlanHomeBean;
import com.fennorix.manfen.business.bandetails.BanCourseUtils;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.bandetails.BoutiqueCourseListActivity;
import com.fennorix.manfen.business.bandetails.SynCourseListActivity;
import com.fennorix.manfen.business.classschedule.DDScheduleActivity;
import com.fennorix.manfen.business.homework.BanCourseReportActivity;
import com.fennorix.manfen.business.homework.HomeWorkActivity;
import com.fennorix.manfen.business.homework.HomeworkHelper;
import com.fennorix.manfen.business.lecture.DDJzCourseListActivity;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.pastcourse.DirectSeedingOldActivity;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.speakhomework.speakhomeworkdetails.SpeakHomeworkDetailsActivity;
import com.fennorix.manfen.business.speakhomework.speakhomeworklist.SpeakHomeworkActivity;
import com.fennorix.manfen.business.studyplan.CustomPlanDialog;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.util.ScreenUtils;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.DateUtils;
import com.fennorix.manfen.utils.UrlRouter;
import com.fennorix.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapters, the grade dialog, the plan dialog and both loaders all call back into this one object
 * through the interfaces listed here, so every callback shares the fields below.
 */
public class SuperHomDdFragment extends BaseFragment implements AdvertisementAdapter.AdvertisementClickListener, TbCourseAdapter.TbActionListener,
        TodayLiveAdapter.LiveClickListener, GradeSelectDialog.GradeChosenListener, DirectAdapter.OnItemClickListener, HomeView, DataView, StudentPlanDataView, DayPlanAdapter.OnTaskClickListener, CustomPlanDialog.OnFinishListener {
    /**
     * Null until createView runs. initData registers actionReceiver with it, onGradeChosen and
     * onClick send broadcasts through it, and onDestroy unregisters the receiver.
     */
    private LocalBroadcastManager localBroadcastManager;
    private RecyclerView seniorRecycler;
    private SeniorCourseAdapter excellentCourseAdapter;
    private LinearLayout excellentCourseLayout;
    private View advertisementLayout;
    private JzAdapter lectureAdapter;
    private RecyclerView advertisementRecycler;
    /**
     * Set to LIVING by live and audition clicks and to SIGN by sign-up clicks. showSignFailDialog
     * switches on it to pick the dialog title, so a click must set it before a showMessage
     * callback arrives.
     */
    private CURRENT_TAG currentTag;
    private View lectureLayout;
    private RecyclerView lectureRecycler;
    /**
     * The synchronized-course list as received in showHomeEntity, minus entries without classes.
     * The same list object is handed to tbAdapter, so an adapter position indexes it directly in
     * onAuditionClick and showActivateResult.
     */
    private List<DDTbCoursorBean> synchroCourses;
    /**
     * classId, classTitle and contentCode are stashed when a token is requested and read later by
     * startLiveActivity. A second click before the token arrives overwrites them.
     */
    private String classId;
    private String classTitle;
    private String contentCode;
    private TextView vipView;
    /**
     * Position of the last sign-up or audition click. showActivateResult uses it to mark that
     * course as signed up.
     */
    private int selectedIndex;
    /**
     * Shared by the time-not-arrived, homework-unfinished and sign-fail dialogs. Each of their
     * show methods cancels the previous one first, so this field holds at most one of them at a
     * time.
     */
    private BanDetailsDialog dialog;
    private TextView tbTitleView;
    private View tbTopSpace;
    /**
     * Kept apart from dialog, so a sign-success dialog and a failure dialog are tracked
     * separately.
     */
    private BanDetailsDialog signSuccessDialog;
    private AdvertisementAdapter advertisementAdapter;
    private View unPlanLayout;
    private TextView unPlanFinishNum;
    private RecyclerView unPlanRecycler;
    private View planListLayout;
    private TextView planFinishNum;
    private RecyclerView planListRecycler;
    private RecyclerView planStudyingRecycler;
    private TextView planUserName;
    /**
     * A single decoration built in initViews from -25 dp. Both plan recyclers remove it before
     * adding it, so repeated plan refreshes do not stack its offsets.
     */
    private SpacingDecoration spaceDecoration;
    private ImageView vipIcon;
    /**
     * The task from the last onTaskClick. handleDayTask, showCourseExplanation and startPractice
     * read it after the asynchronous week-pass and explanation loads return.
     */
    private StudentPlanBean.DayTasksBean dayTask;
    private BanDetailsDialog taskDialog;
    private ImageView photoView;
    private View rootView;
    private Context context;
    private ImageView headImage;
    private TextView nickNameView;
    private TextView loginView;
    private Button renewButton;
    private TextView vipDesView;
    private HomePresenter2 presenter;
    private GradeSelectDialog gradeDialog;
    private RecyclerView todayRecycler;
    private DirectAdapter questionLiveAdapter;
    private RelativeLayout todayLayout;
    private RecyclerView titleRecycler;
    private HomeTitleAdapter titleAdapter;
    private List<HomeTitleItemBean> titleItems;
    private View todayView;
    private RecyclerView todayLiveRecycler;
    private TodayLiveAdapter todayLiveAdapter;
    private List<DDTodayLiveBean> todayLives;
    private View tbLayout;
    private RecyclerView tbRecycler;
    private TbCourseAdapter tbAdapter;
    /**
     * Null until createView. refreshExtension checks it for null, but refreshData calls
     * loadHomeUser on it directly when the user is signed in.
     */
    private HomePresenterImpl promotionLoader = null;
    /**
     * Display name of the current grade, not its code. CommonUtils.findCodeByLabelAlt turns it
     * back into a code wherever a request or extra needs one. It starts empty and may hold the
     * placeholder "年级" while the grade dialog is open.
     */
    private String grade = "";

    enum CURRENT_TAG {
        LIVING, SIGN
    }

    /**
     * Handles the four actions registered in initData. "homePage" and the refresh action reload
     * every section. Logout redraws the header and re-checks promotions. The extension UI action
     * only re-filters advertisements against the cached promotion JSON.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("homePage".equals(action) || "com.fennorix.nep.student.home.refresh".equals(action)) {
                refreshAll();
            } else if ("com.edu.action.broadcast.logout".equals(action)) {
                //设置用户信息 继续加载扩展页面接口
                updateUserInfoView();
                refreshExtension();

            } else if ("refresh_extensionui_action".equals(action)) {
                AppLog.info("当当刷新");
                updateExtensionPromotions();
            }
        }
    };

    /**
     * Starts practice only when both the task id and the content id are non-empty. The content id
     * becomes the checklist id and the plan item code, while the task id is sent as both sectionId
     * and classId. The section track is stamped with the current time in milliseconds as a string,
     * and the session practice type is set to "4" before the activity starts.
     */
    private void startPractice() {
        if(!TextUtils.isEmpty(dayTask.getId()) && !TextUtils.isEmpty(dayTask.getTaskContentId())) {
            Intent intent = new Intent(activity, PracticeSubjectActivity.class);
            CommonUtils.saveOrUpdateSectionTrack(dayTask.getTaskContentId(), System.currentTimeMillis() + "", null, null, dayTask.getId());
            intent.putExtra("mChecklistId", dayTask.getTaskContentId());
            intent.putExtra("sectionId", dayTask.getId());
            intent.putExtra("classId", dayTask.getId());
            intent.putExtra("plantask_code", dayTask.getTaskCode());
            intent.putExtra("plantask_dayplanid", dayTask.getDayPlanId());
            intent.putExtra("plantask_itemcode", dayTask.getTaskContentId());
            intent.putExtra("chattype", "6");
            //添加考试类型
            UserSession.setPracticeType("4");
            startActivity(intent);
        }
    }

    /**
     * Does nothing when no task is stored. Task code "PAL0008" takes the live route: it requests a
     * token and stashes class id, title and code for startLiveActivity, which runs once
     * showContent receives the token. Any other code opens the report screen directly when the
     * execute status is "1". Otherwise it loads the course explanation, and that callback saves
     * the topics and calls startPractice.
     */
    private void handleDayTask() {
        if(dayTask != null) {
            if("PAL0008".equals(dayTask.getTaskCode())) {
                presenter.loadVideoToken(dayTask.getTaskContentId());
                classId = dayTask.getTaskContentId();
                classTitle = dayTask.getTaskContentTitle();
                contentCode = dayTask.getTaskCode();
            } else {
                if("1".equals(dayTask.getExecuteStatus())) {
                    BanCourseReportActivity.start(activity, dayTask.getId(), dayTask.getTaskContentId(), "1");
                } else {
                    presenter.loadCourseExplanation(dayTask.getId(), dayTask.getTaskContentId(), "2");
                }
            }
        }
    }

    //未到上课时间dialog
    private void showTimeNotArrivedDialog() {
        // Cancelling and dropping the earlier shared dialog keeps only one of these dialogs on
        // screen.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new BanDetailsDialog.Builder().create(activity, R.layout.dd_time_no_arrived_dialog);
        dialog.show();
    }

    private void showStudyPlanDialog() {
        // The finish listener is attached after show. onFinished then shows a toast and reloads
        // the student plan for the stored grade code.
        CustomPlanDialog dialog = new CustomPlanDialog(activity);
        dialog.show();
        dialog.setFinishListener(this);
    }

    private void showCustomPlan(StudentPlanHomeBean studentPlanBean) {
        // Returns early when the response, its data or its customized list is null, leaving the
        // previous plan views as they were.
        if (studentPlanBean == null || studentPlanBean.getData() == null || studentPlanBean.getData().getCustomedList() == null)
            return;
        // The header uses the first non-empty value among nickname, masked account and real name,
        // with "佚名" as the fallback. It is cut to five characters before the suffix is added, so a
        // nickname "abcdefgh" shows as "abcde的学习计划".
        String nickName;
        if (!TextUtils.isEmpty(UserSession.getNickname())) {
            nickName = UserSession.getNickname();
        } else if (!TextUtils.isEmpty(UserSession.getAccount())) {
            nickName = CommonUtils.maskPhoneNumber(UserSession.getAccount());
        } else if (!TextUtils.isEmpty(UserSession.getTrueName())) {
            nickName = UserSession.getTrueName();
        } else {
            nickName = "佚名";
        }
        if (nickName.length() > 5) {
            nickName = nickName.substring(0, 5);
        }
        nickName += "的学习计划";
        planUserName.setText(nickName);
        List<StudentPlanHomeBean.DataBean.CustomedListBean> customedListBeanList = studentPlanBean.getData().getCustomedList();
        // A fresh layout manager and adapter are set on every call, so the previous row's items
        // are replaced rather than merged.
        planStudyingRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        SuperHomeIconAdapter studentPlanUnAdapter = new SuperHomeIconAdapter(activity);
        planStudyingRecycler.setAdapter(studentPlanUnAdapter);
        // Removing first makes the add idempotent. This method can run on every plan refresh, and
        // RecyclerView applies the offsets of a decoration once for each time it was added.
        planStudyingRecycler.removeItemDecoration(spaceDecoration);
        planStudyingRecycler.addItemDecoration(spaceDecoration);
        // Caps the icon row at six learners. With nine entries, subList keeps indices 0 to 5 as a
        // view over the response list.
        if (customedListBeanList.size() > 6) {
            customedListBeanList = customedListBeanList.subList(0,6);
        }
        studentPlanUnAdapter.setCustomList(customedListBeanList);
        String customedCount = studentPlanBean.getData().getCustomedCount() + "人在学习";
        planFinishNum.setText(customedCount);
        StudentPlanBean.DayPlansBean currentDayPlan = studentPlanBean.getData().getDayPlan();
        if (currentDayPlan != null) {
            // The plan's tasks are expanded for its study date by StudentPlanHelper, then grouped
            // by task code for the adapter. Nothing below runs when the response has no day plan.
            List<StudentPlanBean.DayTasksBean> homepageTasks = StudentPlanHelper.fillDayTasks(currentDayPlan, currentDayPlan.getStudyDateTime());
            // Vertical scrolling is turned off so this list does not consume vertical drags
            // itself.
            planListRecycler.setLayoutManager(new LinearLayoutManager(activity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            DayPlanAdapter dayPlanAdapter = new DayPlanAdapter(activity, "1");
            planListRecycler.setAdapter(dayPlanAdapter);
            if (homepageTasks != null && homepageTasks.size() > 0) {
                dayPlanAdapter.setDayList(StudentPlanHelper.groupByTaskCode(homepageTasks, currentDayPlan.getSudyPlanDateTime()));
                // Only a non-empty list gets the home type and this fragment as task listener,
                // which is how a tapped task reaches onTaskClick.
                dayPlanAdapter.setType("isHome");
                dayPlanAdapter.setTaskClickListener(this);
            } else {
                // An empty list still goes to the new adapter, so rows from an earlier day plan
                // disappear.
                dayPlanAdapter.setDayList(new ArrayList<StudentPlanBean.DaysBean>());
            }
        }

    }

    /**
     * Shows the view for a non-null, non-empty list and uses GONE otherwise, so an empty section
     * takes no space in the layout.
     */
    private void setVisibleIfNotEmpty(List list, View view) {
        if(list != null && list.size() > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showUnCustomPlan(StudentPlanHomeBean planBean) {
        // Uses the same null guards, shared decoration handling and six-entry cap as
        // showCustomPlan.
        if (planBean == null || planBean.getData() == null || planBean.getData().getCustomedList() == null)
            return;
        List<StudentPlanHomeBean.DataBean.CustomedListBean> customedListBeanList = planBean.getData().getCustomedList();
        unPlanRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        SuperHomeIconAdapter studentPlanUnAdapter = new SuperHomeIconAdapter(activity);
        unPlanRecycler.setAdapter(studentPlanUnAdapter);
        unPlanRecycler.removeItemDecoration(spaceDecoration);
        unPlanRecycler.addItemDecoration(spaceDecoration);
        if (customedListBeanList.size() > 6) {
            customedListBeanList = customedListBeanList.subList(0,6);
        }
        studentPlanUnAdapter.setCustomList(customedListBeanList);
        String customedCount = planBean.getData().getCustomedCount() + "人在学习";
        unPlanFinishNum.setText(customedCount);
        // The first comma-separated study target becomes the imgId for a URL built by
        // ApiRequestHelper.buildUrl with "528005", loaded into photoView by Glide. Targets "12,34"
        // load imgId "12". A value of only commas splits into an empty array, so nothing is
        // loaded.
        String studyTargets = planBean.getData().getStudyTargets();
        if (!TextUtils.isEmpty(studyTargets)) {
            String[] parts = studyTargets.split(",");
            if (parts.length > 0) {
                String imgId = parts[0];
                Map<String, String> param = new HashMap<>();
                param.put("imgId", imgId);
                String url = ApiRequestHelper.buildUrl("528005", param);
                Glide.with(activity)
                        .load(url)
                        .into(photoView);
            }
        } else {
            // Empty targets hide the whole uncustomized layout, even though showStudentPlan made
            // it visible just before this call.
            unPlanLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdvertisementClick(HomeAdvertismentBean.DataEntity.AdvertisementListEntity advertisement) {
        // A null advertisement or an empty URL is ignored. URLs starting with "huodong" go to
        // onPromotionClick; any other URL goes, with the advertisement's title, to UrlRouter with
        // the hosting activity.
        if (advertisement == null || TextUtils.isEmpty(advertisement.getUrl())) {
            return;
        }
        String linkUrl = advertisement.getUrl();
        String title = advertisement.getTitle();
        if(linkUrl.startsWith("huodong")){
            onPromotionClick(linkUrl);
            return;
        }
        openAdvertisementUrl(linkUrl, title);
    }
    //打开广告链接
    private void openAdvertisementUrl(String linkUrl, String title) {
        UrlRouter.getInstance().handleUrl(getActivity(), linkUrl, title);
    }

    @Override
    public void onTaskClick(StudentPlanBean.DayTasksBean dayTasksBean) {
        // The flow continues in onWeekPassLoaded, which reads dayTask, so dayTask must stay
        // unchanged until that callback runs.
        dayTask = dayTasksBean;
        presenter.loadWeekPass();
    }

    /**
     * Title and tips come from the caller; showToken passes its token text as tips and its message
     * as title. The cancel callback opens the homework list.
     */
    private void showHomeworkUnfinishDialog(String tips, String title) {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new BanDetailsDialog.Builder().create(activity, R.layout.dd_homwork_unfinish_dialog);
        TextView textView = (TextView) dialog.getContentView().findViewById(R.id.tv_de);
        TextView failTitle = (TextView) dialog.getContentView().findViewById(R.id.tv_fail_title);
        failTitle.setText(title);
        textView.setText(tips);
        dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(getActivity(), HomeWorkActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    //活动链接暂不处理
    private void onPromotionClick(String linkUrl) {
    }

    private void showSignFailDialog(String tips) {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = new BanDetailsDialog.Builder().create(activity, R.layout.dd_sign_fail_dialog);
        TextView textView = (TextView) dialog.getContentView().findViewById(R.id.tv_de);
        TextView failTitle = (TextView) dialog.getContentView().findViewById(R.id.tv_fail_title);
        // A SIGN tag gives the sign-up failure title and a LIVING tag gives the no-permission
        // title. The body text is the tips passed through showMessage, and the cancel callback
        // opens MemberCenterActivity.
        switch (currentTag) {
            case SIGN:
                failTitle.setText("报名失败！");
                break;
            case LIVING:
                failTitle.setText("没有权限！");
                break;
        }
        textView.setText(tips);
        dialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Sends the token along with the stashed classId, classTitle and contentCode. Both course-mode
     * extras are fixed at "25".
     */
    private void startLiveActivity(String token) {
        Intent intent = new Intent(activity, LiveNativeActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("classId", classId);
        intent.putExtra("error_title_des", classTitle);
        intent.putExtra("courseMode","25");
        intent.putExtra("plan_coursmode","25");
        intent.putExtra("dd_ContentCode",contentCode);
        startActivity(intent);
    }

    public void showGradeDialog() {
        // The dialog is built once and reused. If no activity can be found, the method returns
        // without showing anything and gradeDialog stays null.
        if (gradeDialog == null) {
            if (activity == null) {
                activity = getActivity();
            }
            if (activity == null) return;
            gradeDialog = new GradeSelectDialog(activity, this);
        }

        // Back and outside taps cannot dismiss the dialog. The chosen grade arrives in
        // onGradeChosen.
        gradeDialog.setCancelable(false);
        gradeDialog.show();
    }


    private void refreshExtension() {
        // Reloads promotions through promotionLoader only when the loader exists and either no
        // promotion JSON is cached or the session is not marked as signed today. Otherwise it
        // reuses the cache and only prunes advertisements.
        boolean isExtension = promotionLoader != null && (TextUtils.isEmpty(UserSession.getExtensionJson()) || !UserSession.isSignedToday());
        if (isExtension) {
            //加载数据 刷新界面
            promotionLoader.refreshExtension();

        } else {
            //检查参加的活动是否下线
            updateExtensionPromotions();
        }
    }

    private void updateExtensionPromotions() {
        // Gson parses the cached promotion JSON. The method returns when the adapter is not built
        // yet or the parse yields no promotion list.
        ExtensionBean bean = new Gson().fromJson(UserSession.getExtensionJson(), ExtensionBean.class);
        if (advertisementAdapter == null || bean == null || bean.getData() == null || bean.getData().getPromotions() == null)
            return;

        for (int i = 0; i < bean.getData().getPromotions().size(); i++) {
            if (advertisementAdapter != null && advertisementAdapter.getAdvertisements() != null) {
                for (int j = 0; j < advertisementAdapter.getAdvertisements().size(); j++) {
                    HomeAdvertismentBean.DataEntity.AdvertisementListEntity advertisement = advertisementAdapter.getAdvertisements().get(j);
                    if (advertisement.getUrl().startsWith("huodong://") && advertisement.getUrl().split("://")[1].equals(bean.getData().getPromotions().get(i).getPromotionCode()) && !"1".equals(bean.getData().getPromotions().get(i).getPromotionStatus())) {
                        advertisementAdapter.getAdvertisements().remove(j);
                        // After remove(j), the next advertisement slides into index j.
                        // Decrementing j makes the loop check that item instead of skipping it.
                        j--;
                    }
                }
            }
        }
        advertisementAdapter.notifyDataSetChanged();
        // The section is hidden when pruning leaves no advertisements.
        if (advertisementAdapter.getAdvertisements() == null || advertisementAdapter.getAdvertisements().size() == 0) {
            advertisementLayout.setVisibility(View.GONE);
        } else {
            advertisementLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshAll() {
        refreshData();

    }

    protected void refreshData() {
        // The home-user load through promotionLoader runs only for a signed-in user. Grade, plan
        // and home content come through loadUserInfo, and advertisements are requested with "1" in
        // every case.
        if (!CommonUtils.isNotSignedIn()) {
            promotionLoader.loadHomeUser();
        }
        loadUserInfo();
        presenter.loadAdvertisement("1");
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {
        // Loads first, then registers the receiver; onDestroy unregisters it.
        refreshAll();
        IntentFilter filter = new IntentFilter();
        filter.addAction("homePage");
        filter.addAction("com.fennorix.nep.student.home.refresh");
        filter.addAction("com.edu.action.broadcast.logout");
        filter.addAction("refresh_extensionui_action");
        localBroadcastManager.registerReceiver(actionReceiver, filter);
    }

    /**
     * Finds every view under rootView and wires adapters and click listeners; clicks on the
     * registered controls are handled in onClick.
     */
    private void initViews() {
        titleRecycler = (RecyclerView) rootView.findViewById(R.id.dd_home_title_ry);
        initTitleGrid();
        todayView = rootView.findViewById(R.id.layout_today);
        todayLiveRecycler = (RecyclerView) rootView.findViewById(R.id.dd_home_today_ry);
        initTodayLiveList();
        tbLayout = rootView.findViewById(R.id.layout_tb);
        tbRecycler = (RecyclerView) rootView.findViewById(R.id.dd_home_tb_ry);
        tbTitleView = (TextView) rootView.findViewById(R.id.tv_tb_all_title);
        rootView.findViewById(R.id.tv_tb_all).setOnClickListener(this);
        tbTopSpace = rootView.findViewById(R.id.layout_tb_top_space);
        initTbList();

        lectureRecycler = (RecyclerView) rootView.findViewById(R.id.rv_jz);
        lectureLayout = rootView.findViewById(R.id.layout_jz);
        rootView.findViewById(R.id.tv_jz_all).setOnClickListener(this);
        initLectureList();

        vipView = (TextView) rootView.findViewById(R.id.tv_dd_vip);

        rootView.findViewById(R.id.tv_jp_all).setOnClickListener(this);
        seniorRecycler = (RecyclerView) rootView.findViewById(R.id.rv_senior);
        initSeniorList();

        vipDesView = (TextView) rootView.findViewById(R.id.tv_dd_home_vip_des);
        headImage = (ImageView) rootView.findViewById(R.id.iv_user_headimage);
        loginView = (TextView) rootView.findViewById(R.id.tv_login);
        loginView.setOnClickListener(this);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_nickName);
        renewButton = (Button) rootView.findViewById(R.id.btn_Renew);
        renewButton.setOnClickListener(this);
        todayRecycler = (RecyclerView) rootView.findViewById(R.id.rv_today);
        todayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_today);
        rootView.findViewById(R.id.tv_today_time).setOnClickListener(this);

        advertisementRecycler = (RecyclerView) rootView.findViewById(R.id.rc_advertisement);
        advertisementLayout = rootView.findViewById(R.id.layout_advertisement);
        initAdvertisement();



        excellentCourseLayout = (LinearLayout) rootView.findViewById(R.id.layout_jp);
        initJpList();
        unPlanLayout = rootView.findViewById(R.id.layout_un_plan);
        unPlanFinishNum = (TextView) rootView.findViewById(R.id.tv_un_plan_finishNum);
        unPlanRecycler = (RecyclerView) rootView.findViewById(R.id.rc_un_play_studying);
        unPlanRecycler.setFocusable(false);
        rootView.findViewById(R.id.btn_coustom_plan).setOnClickListener(this);
        HabitAdapter unPlanAdapter = new HabitAdapter(getActivity());
        unPlanAdapter.setHabits(getStudyHabits());
        planListLayout = rootView.findViewById(R.id.layout_plan_list);
        planUserName = (TextView) rootView.findViewById(R.id.tv_plan_user_name);
        planFinishNum = (TextView) rootView.findViewById(R.id.tv_plan_finishNum);
        planListRecycler = (RecyclerView) rootView.findViewById(R.id.rv_plan_list);
        planStudyingRecycler = (RecyclerView) rootView.findViewById(R.id.rc_play_studying);
        planListRecycler.setFocusable(false);
        planStudyingRecycler.setFocusable(false);
        rootView.findViewById(R.id.tv_all_plan).setOnClickListener(this);
        // The decoration's spacing is -25 dp converted to pixels, which needs activity to be set
        // by onAttach before initViews runs.
        spaceDecoration = new SpacingDecoration(ScreenUtils.dpToPx(activity, -25.0F));
        vipIcon = (ImageView) rootView.findViewById(R.id.iv_vip);
        photoView = (ImageView) rootView.findViewById(R.id.iv_photo);
        

        // updateUserInfoView uses the plan layouts, header views and vipIcon found above, so those
        // lookups must stay before this call.
        updateUserInfoView();
    }

    /**
     * Six fixed habit labels for the habit adapter.
     */
    private List<String> getStudyHabits() {
        List<String> list = new ArrayList<>();
        list.add("学会倾听");
        list.add("善于思考");
        list.add("敢于提问");
        list.add("自主学习");
        list.add("认真书写");
        list.add("自查自改");
        return list;
    }

    /**
     * A horizontal list; ad taps come back through onAdvertisementClick.
     */
    private void initAdvertisement() {
        advertisementRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        advertisementAdapter = new AdvertisementAdapter(getActivity());
        advertisementRecycler.setAdapter(advertisementAdapter);
        advertisementRecycler.setFocusable(false);
        advertisementAdapter.setOnItemClickListener(this);
    }

    private void initSeniorList() {
        // A single column that does not scroll vertically on its own.
        seniorRecycler.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        excellentCourseAdapter = new SeniorCourseAdapter(activity);
        seniorRecycler.setAdapter(excellentCourseAdapter);
    }

    private void initLectureList() {
        // A two-column grid with vertical scrolling turned off.
        lectureRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {   //设置不能滑动
                return false;
            }
        });
        lectureAdapter = new JzAdapter(getActivity());
        lectureRecycler.setAdapter(lectureAdapter);
        lectureRecycler.setFocusable(false);
    }

    private void initTbList() {
        // The adapter starts without courses; showHomeEntity supplies them. Taps reach
        // onAuditionClick and onSignupClick through this fragment.
        tbAdapter = new TbCourseAdapter(getActivity(), null);
        tbAdapter.setListener(this);
        tbRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tbRecycler.setAdapter(tbAdapter);
        tbRecycler.setFocusable(false);
    }

    private void initTodayLiveList() {
        // The adapter starts empty; showHomeEntity fills it. Taps reach onLiveClick through this
        // fragment.
        todayLiveAdapter = new TodayLiveAdapter(getActivity(), null);
        todayLiveAdapter.setListener(this);
        todayLiveRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        todayLiveRecycler.setAdapter(todayLiveAdapter);
        todayLiveRecycler.setFocusable(false);
    }

    private void initTitleGrid() {
        // A three-column grid holding the six tiles from buildTitleItems.
        titleRecycler.setLayoutManager(new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        buildTitleItems();
        titleAdapter = new HomeTitleAdapter(getActivity(), titleItems);
        titleRecycler.setAdapter(titleAdapter);
        titleRecycler.setFocusable(false);
        titleAdapter.setListener(new HomeTitleAdapter.TitleClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks switch on the tile's type rather than its position, so reordering
                // buildTitleItems keeps each tile's action.
                switch (titleItems.get(position).getType()) {
                    case 7:
                        Intent intent = new Intent(getActivity(), SynCourseListActivity.class);
                        startActivity(intent);
                        break;
                    case 8:
                        // User identity "-1" opens login instead of the schedule.
                        if ("-1".equals(UserSession.getUserIdentity())) {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            break;
                        }
                        intent = new Intent(getActivity(), DDScheduleActivity.class);
                        startActivity(intent);
                        break;
                    case 9:
                        // Without sign-in, login starts for a result (request code 1, loginFrom
                        // 101) through the hosting activity, which assumes the attached context is
                        // an Activity.
                        if (CommonUtils.isNotSignedIn()) {
                            Intent intent01 = new Intent(activity, LoginActivity.class);
                            intent01.putExtra("loginFrom", 101);
                            ((Activity) activity).startActivityForResult(intent01, 1);
                            break;
                        }
                        intent = new Intent(getActivity(), HomeWorkActivity.class);
                        startActivity(intent);
                        break;
                    case 10:
                        intent = new Intent(getActivity(), BoutiqueCourseListActivity.class);
                        startActivity(intent);
                        break;
                    case 11:
                        // This tile only shows a toast.
                        Toast.makeText(context,"暂未开放",Toast.LENGTH_SHORT).show();
                        break;
                    case 12:
                        intent = new Intent(getActivity(), DirectSeedingOldActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds six tiles with types 7 to 12, in display order. showHomeEntity later renames tile 0,
     * the type 7 tile, after the first synchronized course.
     */
    private void buildTitleItems() {
        titleItems = new ArrayList<>( );
        HomeTitleItemBean item = new HomeTitleItemBean();
        item.setItemBgRes(R.drawable.ic_dd_home_tb_bg);
        item.setItemIconRes(R.drawable.ic_dd_home_tb_icon);
        item.setName("暑期直播课");
        item.setSubtitle("课本知识讲解");
        item.setType(7);
        titleItems.add(item);

        item = new HomeTitleItemBean();
        item.setItemIconRes(R.drawable.ic_dd_home_kb_icon);
        item.setItemBgRes(R.drawable.ic_dd_home_kb_bg);
        item.setName("我的课程表");
        item.setSubtitle("课程提醒");
        item.setType(8);
        titleItems.add(item);

        item = new HomeTitleItemBean();
        item.setItemBgRes(R.drawable.ic_dd_home_homewok_bg);
        item.setItemIconRes(R.drawable.ic_dd_home_homework_icon);
        item.setName("我的作业");
        item.setSubtitle("检验学习效果");
        item.setType(9);
        titleItems.add(item);


        item = new HomeTitleItemBean();
        item.setItemBgRes(R.drawable.ic_dd_home_jp_bg);
        item.setItemIconRes(R.drawable.ic_dd_home_jp_icon);
        item.setName("精品直播课");
        item.setSubtitle("提分辅导");
        item.setType(10);
        titleItems.add(item);

        item = new HomeTitleItemBean();

        item.setItemBgRes(R.drawable.ic_dd_home_bj_bg);
        item.setItemIconRes(R.drawable.ic_dd_home_bj_icon);
        item.setName("课堂笔记");
        item.setSubtitle("日常学习积累");
        item.setType(11);
        titleItems.add(item);

        item = new HomeTitleItemBean();
        item.setItemBgRes(R.drawable.ic_dd_home_old_bg);
        item.setItemIconRes(R.drawable.ic_dd_home_old_icon);
        item.setName("往期课程");
        item.setSubtitle("复习历史课程");
        item.setType(12);
        titleItems.add(item);
    }

    private void initJpList() {
        // Sets up the two-column question-live grid on todayRecycler. Its item taps come back
        // through onItemClick(DDHomeCtBean).
        todayRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        questionLiveAdapter = new DirectAdapter(getActivity());
        todayRecycler.setAdapter(questionLiveAdapter);
        todayRecycler.setFocusable(false);
        questionLiveAdapter.setListener(this);
    }

    private boolean isHomeworkDoneToday() {
        // Reads a per-user, per-day flag from preferences, defaulting to "-1". It reads "1" only
        // after showToken has stored it under the same key, and setUserVisibleHint then skips
        // loadHomeContent.
        return "1".equals(PreferenceUtils.loadString(getContext(),
                "homework"+UserSession.getUserId()+DateUtils.formatDate(new Date(),"yyyyMMDD")+"610001",
                "-1"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_grade:
                showGradeDialog();
                // Opens the grade dialog with the current grade name preselected.
                gradeDialog.selectSubject(grade);
                break;
            case R.id.tv_login:
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("isintent", true);
                context.startActivity(intent);
                break;
            case R.id.btn_Renew:
                // isRapidRepeat blocks double taps; a repeated tap only shows the slow-down toast.
                if (!CommonUtils.isRapidRepeat()) {
                    // Identity "-1" goes to login with loginFrom 1001; other users go to the
                    // member center with card type "54".
                    if ("-1".equals(UserSession.getUserIdentity())) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("loginFrom", 1001);
                        startActivity(intent);
                        break;
                    }
                    intent = new Intent(getActivity(), MemberCenterActivity.class);
                    intent.putExtra("com.fennorix.cardType", "54");
                    startActivity(intent);
                } else {
                    showToast(getResources().getString(R.string.click_sllowly));
                }
                break;
            case R.id.btn_coustom_plan:
                if (CommonUtils.isNotSignedIn()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Joins the plan for the stored grade code; the outcome arrives in
                    // showPlanResult.
                    presenter.joinPlan(CommonUtils.getGradeCode());
                }
                break;
            case R.id.tv_all_plan:
                // Sends a tab-select broadcast with page 1 through the local broadcast manager,
                // for whatever receiver handles that action.
                Intent homeIntent = new Intent("android.intent.action_TAB_SELECT");
                homeIntent.putExtra("page", 1);
                localBroadcastManager.sendBroadcast(homeIntent);
                break;
            case R.id.tv_tb_all:
                startActivity(new Intent(getActivity(), SynCourseListActivity.class));
                break;
            case R.id.tv_jz_all:
                startActivity(new Intent(getActivity(), DDJzCourseListActivity.class));
                break;
            case R.id.tv_today_time:
                    intent = new Intent();
                    // The grade display name is turned back into a code for the speak-homework
                    // list.
                    intent.putExtra("directGuide", CommonUtils.findCodeByLabelAlt(grade));
                    intent.setClass(activity, SpeakHomeworkActivity.class);
                    startActivity(intent);
                break;
            case R.id.tv_jp_all:
                startActivity(new Intent(getActivity(), BoutiqueCourseListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 加载用户登录信息和年级
     */
    private void loadUserInfo() {
        // Loads the grade name from the stored code, and requests the plan whenever a code exists.
        grade = CommonUtils.findNameByCode(CommonUtils.getGradeCode());
        if (!TextUtils.isEmpty(CommonUtils.getGradeCode())) {
            presenter.loadStudentPlan(CommonUtils.getGradeCode());
        }
        // For any identity other than "-1", a missing grade opens the dialog with "-1" preselected
        // and shows the placeholder, while a known grade loads the home entity. For identity "-1",
        // a known grade loads the home entity and a missing one opens the dialog with nothing
        // preselected.
        if (!"-1".equals(UserSession.getUserIdentity())) {
            if (TextUtils.isEmpty(grade)) {
                showGradeDialog();
                grade = "年级";
                gradeDialog.selectSubject("-1");
            } else {
                presenter.loadHomeEntity(CommonUtils.getGradeCode());
            }
        } else if(!TextUtils.isEmpty(grade)){
            presenter.loadHomeEntity(CommonUtils.getGradeCode());
        } else {
            showGradeDialog();
        }
    }

    /**
     * 更新用户信息的布局刷新
     */
    private void updateUserInfoView() {
        // When signed out, the uncustomized plan shows and the plan list hides. The header gets
        // the default avatar, an underlined login link from Html.fromHtml, a hidden renew button,
        // the default VIP text and a hidden VIP icon.
        if (CommonUtils.isNotSignedIn()) {
            unPlanLayout.setVisibility(View.VISIBLE);
            planListLayout.setVisibility(View.GONE);
            headImage.setImageResource(R.drawable.head_icon);
            nickNameView.setText("您还没有登录");
            loginView.setVisibility(View.VISIBLE);
            loginView.setText(Html.fromHtml("<font><u>登录</u></font>"));
            renewButton.setText("开通");
            renewButton.setVisibility(View.GONE);
            vipDesView.setText(getResources().getString(R.string.manfen_home_vip_des_default));
            vipIcon.setVisibility(View.GONE);

        } else {
            renewButton.setVisibility(View.VISIBLE);
            // Avatar priority: profile resource id, turned into a URL by ApiRequestHelper.buildUrl
            // with "528005"; then the head image URL from UserSession.getWxHeadImgUrl; then the
            // default icon.
            if (!TextUtils.isEmpty(UserSession.getPpResId())) {
                Map<String, String> param = new HashMap<>();
                param.put("imgId", UserSession.getPpResId());
                ImageManager.getInstance().display(headImage, ApiRequestHelper.buildUrl("528005", param));
            } else if (!TextUtils.isEmpty(UserSession.getWxHeadImgUrl())) {
                ImageManager.getInstance().display(headImage, UserSession.getWxHeadImgUrl());
            } else {
                headImage.setImageResource(R.drawable.head_icon);
            }
            loginView.setVisibility(View.GONE);
            // The nickname is the first non-empty value among nickname, masked account and real
            // name, or empty when none is set, cut to five characters.
            String nickName = "";
            if (!TextUtils.isEmpty(UserSession.getNickname())) {
                nickName = UserSession.getNickname();
            } else if (!TextUtils.isEmpty(UserSession.getAccount())) {
                nickName = CommonUtils.maskPhoneNumber(UserSession.getAccount());
            } else if (!TextUtils.isEmpty(UserSession.getTrueName())) {
                nickName = UserSession.getTrueName();
            }
            if (nickName.length() > 5) {
                nickName = nickName.substring(0, 5);
            }

            if (nickName.length() > 5) {
                nickName = nickName.substring(0, 5);
            }
            nickNameView.setText(nickName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData, then dismisses the grade dialog and
        // cancels the tracked dialogs.
        localBroadcastManager.unregisterReceiver(actionReceiver);
        if (gradeDialog != null) {
            gradeDialog.dismiss();
        }
        if (signSuccessDialog != null) {
            signSuccessDialog.cancel();
            signSuccessDialog = null;
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the context in both context and the base-class activity field. Many methods build
        // intents and dialogs from activity, so they need the fragment attached.
        this.context = context;
        activity = context;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        // The layout is inflated once and rootView is reused across later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.superhome_dd, null);
        }
        // A view that still has a parent cannot be added to another one (ViewGroup.addView throws
        // IllegalStateException), so it is detached from its old parent before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // A new promotionLoader and presenter are created on each call, and the presenter's view
        // is set to this fragment.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        promotionLoader = new HomePresenterImpl(context, this);
        presenter = new HomePresenter2(activity);
        presenter.setView(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before createView; the presenter null check skips all work until
        // then.
        if (isVisibleToUser && presenter != null) {
            updateUserInfoView();
            loadUserInfo();
            // Home content loads only when identity is not "-1" and the homework flag has not been
            // stored today for this user.
            if (!"-1".equals(UserSession.getUserIdentity())) {
                if (!isHomeworkDoneToday()) {
                    presenter.loadHomeContent();
                }
            }
            presenter.loadAdvertisement("1");
        }
    }

    private void showSignSuccessDialog() {
        if (signSuccessDialog != null) {
            signSuccessDialog.cancel();
            signSuccessDialog = null;
        }
        // Reuses the sign-fail layout, overriding the title, text, button label and icon.
        signSuccessDialog = new BanDetailsDialog.Builder().create(activity, R.layout.dd_sign_fail_dialog);
        ImageView imageView = (ImageView) signSuccessDialog.getContentView().findViewById(R.id.iv_icon);
        TextView textView = (TextView) signSuccessDialog.getContentView().findViewById(R.id.tv_de);
        TextView failTitle = (TextView) signSuccessDialog.getContentView().findViewById(R.id.tv_fail_title);
        Button sign = (Button) signSuccessDialog.getContentView().findViewById(R.id.btn_native_cancel);
        failTitle.setText("报名成功！");
        textView.setText("请关注\"示例学堂\"微信公众号，获取上课提醒！");
        sign.setText("关注");
        imageView.setImageResource(R.drawable.ic_dd_head_icon);
        signSuccessDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {

            @Override
            public void onAction() {
                // If BanCourseUtils reports the app installed, it is launched by its fixed package
                // name; otherwise a toast asks the user to install it.
                if (BanCourseUtils.isWeChatInstalled(activity)) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, "请安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
        signSuccessDialog.show();
    }

    @Override
    public void showActivateResult(int result) {
        // Clicks on both lists are re-enabled on every result. Only result 1 shows the success
        // dialog and sets the signup status of synchroCourses[selectedIndex] to "1", and
        // notifyDataSetChanged redraws that row.
        tbAdapter.setClickEnabled(true);
        todayLiveAdapter.setClickEnabled(true);
        if (result == 1) {
            showSignSuccessDialog();
            synchroCourses.get(selectedIndex).setSignupStatus("1");
            tbAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showContent(String data, String appCode) {
        // Clicks are re-enabled first. Non-empty data is the token: on Wi-Fi the live screen
        // starts at once, otherwise the warning dialog decides.
        tbAdapter.setClickEnabled(true);
        todayLiveAdapter.setClickEnabled(true);
        if (!TextUtils.isEmpty(data)) {
            if (NetworkUtils.isWifi(activity)) {
                startLiveActivity(data);
            } else {
                showWifiWarning(data);
            }
        } else if ("107".equals(appCode)) {
            showTimeNotArrivedDialog();
        }
    }

    /**
     * 非wifi提示
     */
    public void showWifiWarning(final String data) {

        // Back and outside taps cannot dismiss this dialog. The positive button only dismisses;
        // the negative button dismisses and then starts the live screen with the same token.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.connect_not_wifi);
        builder.setPositiveButton(R.string.stop_playing, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.continue_playing, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startLiveActivity(data);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showHomeEntity(DDHomeEntity homeBean) {
        // A null entity leaves every section as it was.
        if (homeBean == null) return;
        todayLives = homeBean.getData().getTodayLive();
        todayLiveAdapter.setLives(todayLives);
        setVisibleIfNotEmpty(todayLives,todayView);
        //名师同步课
        synchroCourses = homeBean.getData().getSynchroCourse();
        if(synchroCourses != null && synchroCourses.size() > 0) {
            // Removes courses with no classes. i is decremented after each remove so the shifted
            // item is checked. Tracing [A(no classes), B(no classes), C]: i=0 removes A, i=0 again
            // removes B, i=0 keeps C, giving [C].
            for(int i = 0; i < synchroCourses.size(); i++) {
                if(synchroCourses.get(i).getClasses() == null || synchroCourses.get(i).getClasses().size() == 0) {
                    synchroCourses.remove(i);
                    i--;
                }
            }
        }
        tbAdapter.setCourses(synchroCourses);
        // The first course's subtitle becomes both the section heading and the name of title tile
        // 0. notifyItemChanged(0) redraws only that tile.
        if(synchroCourses != null && synchroCourses.size() > 0) {
            tbTitleView.setText(synchroCourses.get(0).getSubContentTitle());
            titleItems.get(0).setName(synchroCourses.get(0).getSubContentTitle());
            titleAdapter.notifyItemChanged(0);
        }
        setVisibleIfNotEmpty(synchroCourses, tbLayout);
        // The top spacer hides when the today section is visible and shows when only the
        // synchronized section is visible. When both sections are hidden it keeps its previous
        // state.
        if(todayView.getVisibility() == View.VISIBLE) {
            tbTopSpace.setVisibility(View.GONE);
        } else if(tbLayout.getVisibility() == View.VISIBLE) {
            tbTopSpace.setVisibility(View.VISIBLE);
        }
        //名师重难点
        List<DDJzBean> lectures = homeBean.getData().getLecture();
        lectureAdapter.setItems(lectures);
        setVisibleIfNotEmpty(lectures, lectureLayout);
        //行课直播
        List lives = homeBean.getData().getQuestionLive();
        if (lives == null || lives.size() == 0) {
            todayLayout.setVisibility(View.GONE);
        } else {
            List newList = lives;
            // Caps question lives at two. Five entries produce a new list holding items 0 and 1;
            // lists of one or two pass through unchanged.
            if (lives.size() > 2) {
                newList = new ArrayList<>();
                newList.add(lives.get(0));
                newList.add(lives.get(1));
            }
            todayLayout.setVisibility(View.VISIBLE);
            questionLiveAdapter.setItems(newList);
        }
        // The VIP view hides only when the synchronized, lecture and question-live sections are
        // all gone.
        if (tbLayout.getVisibility() == View.GONE && lectureLayout.getVisibility() == View.GONE && todayLayout.getVisibility() == View.GONE) {
            vipView.setVisibility(View.GONE);
        }  else {
            vipView.setVisibility(View.VISIBLE);
        }
        //精品秒班
        List<DDJpBean> excellentList = homeBean.getData().getExcellentCourse();
        if (excellentList == null || excellentList.size() == 0) {
            excellentCourseLayout.setVisibility(View.GONE);
        } else {
            excellentCourseLayout.setVisibility(View.VISIBLE);
            excellentCourseAdapter.setItems(excellentList);
        }
    }

    @Override
    public void showData(Object mBean) {
        if (mBean == null) return;
        // The payload is cast to HomeAdvertismentBean, so any other type throws
        // ClassCastException. Missing data or a missing list leaves the current ads untouched.
        HomeAdvertismentBean bean = (HomeAdvertismentBean) mBean;
        if (bean.getData() == null || bean.getData().getAdvertisementList() == null) return;
        advertisementAdapter.setAdvertisements(bean.getData().getAdvertisementList());
        // After the new list is set, refreshExtension prunes ads tied to promotions that are not
        // active.
        refreshExtension();
    }

    @Override
    public void onLiveClick(String classId, int position) {
        currentTag = CURRENT_TAG.LIVING;
        presenter.loadVideoToken(classId);
        this.classId = classId;
        // Title and content code come from todayLives at the clicked position; it is the same list
        // given to todayLiveAdapter.
        classTitle = todayLives.get(position).getClassTitle();
        contentCode = todayLives.get(position).getContentCode();
    }

    @Override
    public void onSignupClick(String classId, int position) {
        if (CommonUtils.isNotSignedIn()) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            currentTag = CURRENT_TAG.SIGN;
            presenter.activateCode(classId);
        }
        // The position is recorded even when the login screen opens instead of a sign-up request.
        selectedIndex = position;
    }

    @Override
    public void onAuditionClick(String classId, int position) {
        if (CommonUtils.isNotSignedIn()) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            currentTag = CURRENT_TAG.LIVING;
            presenter.loadVideoToken(classId);
            selectedIndex = position;
            this.classId = classId;
            // showHomeEntity keeps only courses with at least one class, so get(0) has an element.
            classTitle = synchroCourses.get(selectedIndex).getClasses().get(0).getClassTitle();
            contentCode = synchroCourses.get(selectedIndex).getContentCode();
        }
    }

    /**
     * The presenter clears the message with "" at each request start; only a real message is shown,
     * and never as the sign-up dialog that showMessage is here.
     */
    @Override
    public void showErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void showMessage(String tips) {
        // Clicks are re-enabled and the tips are shown in the sign-fail dialog, whose title
        // depends on currentTag.
        tbAdapter.setClickEnabled(true);
        todayLiveAdapter.setClickEnabled(true);
        showSignFailDialog(tips);
    }

    @Override
    public void onCourseJoined(String courseName) {
        // The joined course name is stored as the session grade.
        UserSession.setGrade(courseName);
    }

    @Override
    public void onGradeChosen(GradeBean result) {
        // Reads the chosen grade name from the session's temporary grade. A user whose identity is
        // not "-1" and who has no saved grade gets the course confirmed for that grade's code.
        grade = UserSession.getTempGrade();
        if (!"-1".equals(UserSession.getUserIdentity()) && TextUtils.isEmpty(UserSession.getGrade())) {
            presenter.confirmCourse(CommonUtils.findCodeByLabelAlt(grade));
        }
        // Home content loads for the chosen grade's code, while the plan loads for the stored
        // grade code.
        presenter.loadHomeEntity(CommonUtils.findCodeByLabelAlt(grade));
        presenter.loadStudentPlan(CommonUtils.getGradeCode());
        // This fragment's own receiver catches "homePage" and runs refreshAll, which goes through
        // loadUserInfo again.
        localBroadcastManager.sendBroadcast(new Intent("homePage"));
    }

    @Override
    public void onItemClick(DDHomeCtBean bean) {
        // A null item is ignored; otherwise its class id opens the details screen.
        if (bean == null) return;
        Intent intent = new Intent(activity, SpeakHomeworkDetailsActivity.class);
        intent.putExtra("classId", bean.getClassId());
        startActivity(intent);
    }

    @Override
    public void showToken(String token, String message) {
        // For a non-empty token, the flag "1" is stored under the key isHomeworkDoneToday reads,
        // so setUserVisibleHint does not request this content again for the same user that day.
        // The token text then becomes the dialog's tips and the message its title.
        if (!TextUtils.isEmpty(token)) {
            PreferenceUtils.saveString(getContext(),
                    "homework"+UserSession.getUserId()+DateUtils.formatDate(new Date(),"yyyyMMDD")+"610001",
                    "1");
            showHomeworkUnfinishDialog(token, message);
        }
    }

    @Override
    public void showCourseExplanation(CourseExplanationBean bean) {
        // Only a non-empty list saves topics, under the task's content id and id with type "2",
        // and then starts practice. A null or empty list does nothing.
        if(bean != null) {
            CourseExplanationBean.DataBean dataBean = bean.getData();
            if(dataBean != null) {
                List<CourseExplanationBean.ListBean> listBeen = dataBean.getList();
                if(listBeen != null && listBeen.size() != 0) {
                    HomeworkHelper.saveTopicsWithoutType(listBeen, dayTask.getTaskContentId(), dayTask.getId(), "2");
                    startPractice();
                }
            }
        }
    }

    @Override
    public void showPlanError(Object mBean) {
        if(mBean != null) {
            // The payload is cast to HomeUserBean and fills the VIP description and the renew
            // state.
            HomeUserBean bean = (HomeUserBean)mBean;
            if(bean.getData() != null && bean.getData().getPrivilege() != null) {
                HomeUserPrivilege privilege = bean.getData().getPrivilege();
                String secondPrivilegeDes = privilege.getSecondPrivilegeDes();
                // A leading "赠" is removed and an icon is drawn to the left. setCompoundDrawables
                // draws nothing without bounds, so they are set from the drawable's minimum size.
                if(!TextUtils.isEmpty(secondPrivilegeDes) && secondPrivilegeDes.startsWith("赠")) {
                    secondPrivilegeDes = secondPrivilegeDes.substring(1);
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_home_zeng_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    vipDesView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    vipDesView.setCompoundDrawables(null, null, null, null);
                }
                if(!TextUtils.isEmpty(secondPrivilegeDes)) {
                    // The description is split on "#". For "A#B#C" the text shows "ABC" with the
                    // span from 1 to 2 colored, so "B" stands out. With four parts, "A#B#C#D", the
                    // "D" is dropped. With fewer than three parts the text, '#' included, shows
                    // unchanged.
                    String[] list = secondPrivilegeDes.split("#");
                    if(list.length > 2) {
                        String content = list[0] + list[1] + list[2];
                        SpannableStringBuilder style = new SpannableStringBuilder(content);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.super_main_color)), list[0].length() , (list[0] + list[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        vipDesView.setText(style);
                    } else  {
                        vipDesView.setText(secondPrivilegeDes);
                    }
                }
            }
            if(bean.getData() != null && bean.getData().getPrivilege() != null) {
                // isDangRenew "0" shows the renew label and the VIP icon; any other value shows
                // the open label and hides the icon.
                if("0".equals(bean.getData().getPrivilege().getIsDangRenew())) {
                    renewButton.setText("续费");
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIcon.setVisibility(View.GONE);
                    renewButton.setText("开通");
                }
            }

        }

        // Runs whether or not a payload came. For a signed-out user it overwrites the renew label,
        // VIP icon and description with the defaults.
        updateUserInfoView();
    }

    @Override
    public void showPlanResult(int res) {
        // Result 1 opens the plan dialog; every other value shows the failure toast.
        switch (res) {
            case 1:
                showStudyPlanDialog();
                break;
            default:
                Toast.makeText(getActivity(), "定制失败！", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onWeekPassLoaded() {
        // The VIP privilege check picks between running the stored task and showing the
        // no-privilege dialog.
        if(CommonUtils.hasVipPrivilege())
            handleDayTask();
        else
            showTaskNoPreDialog();
    }

    private void showTaskNoPreDialog() {
        // A new dialog is built on each call. The sure and close callbacks only cancel it; the
        // cancel callback also opens the member center.
        taskDialog = new BanDetailsDialog.Builder().create(activity, R.layout.task_no_pre_dialog);
        taskDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                taskDialog.cancel();
            }
        });
        taskDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                taskDialog.cancel();
                Intent intent = new Intent(activity, MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        taskDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                taskDialog.cancel();
            }
        });
        taskDialog.show();
    }

    @Override
    public void showStudentPlan(Object mBean) {
        if (mBean != null) {
            StudentPlanHomeBean studentPlanBean = (StudentPlanHomeBean) mBean;
            // The customized flag is stored in the session first. A signed-out user or a flag of
            // "0" gets the uncustomized view; otherwise the customized plan shows.
            UserSession.setIsCustomized(studentPlanBean.getData().getIsCustomed());
            if (CommonUtils.isNotSignedIn() || "0".equals(studentPlanBean.getData().getIsCustomed())) {
                planListLayout.setVisibility(View.GONE);
                unPlanLayout.setVisibility(View.VISIBLE);
                showUnCustomPlan(studentPlanBean);
            } else {
                unPlanLayout.setVisibility(View.GONE);
                planListLayout.setVisibility(View.VISIBLE);
                showCustomPlan(studentPlanBean);
            }
        }
    }

    @Override
    public void onFinished() {
        showToast("定制成功！");
        // Reloads the plan for the stored grade code so the newly customized plan appears.
        presenter.loadStudentPlan(CommonUtils.getGradeCode());
    }
}
