/*
 * Shows a student's study plan: a header with title, start date and week count, a list of week
 * plans, and one task list switched by two tabs for videos and exercises. Each time the page is
 * shown it asks HomePresenter for the plan and for the load info, and the results arrive through
 * showPlan and showPlanLoad. A tap on an exercise, or a day task received by local broadcast,
 * first triggers a privilege request tagged "1" or "2". showSingleMessage then sends flag "2" to
 * the day-task handler and any other flag to the exercise handler, or shows a membership dialog if
 * there is no VIP privilege. Those handlers set currentAction, which showCourseExplanation and
 * startPracticeActivity later read to choose between exerciseItem and dayTask.
 */
package com.fennorix.manfen.business.homepage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPWithLazyBaseFragment;
import com.fennorix.android.util.DateUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.StatisticsBean;
import com.fennorix.manfen.bean.StudentPlanBean;
import com.fennorix.manfen.bean.StudentPlanLoadBean;
import com.fennorix.manfen.bean.StudentPlanWeekBean;
import com.fennorix.manfen.business.bandetails.BanDetailsDialog;
import com.fennorix.manfen.business.homework.BanCourseReportActivity;
import com.fennorix.manfen.business.homework.HomeworkHelper;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.PermissionHelper;
import com.fennorix.manfen.utils.PermissionListener;
import com.fennorix.manfen.widget.EmptyRecycleView;
import com.fennorix.net.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生计划列表
 */
public class StudentPlanFragment extends MVPWithLazyBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, StudentPlanTabAdapter.OnExerciseClickListener, StudentPlanView, WeekPlanAdapter.OnItemClickListener{

    private RadioGroup tabGroup;
    private RadioButton studentRadio,practiceRadio;
    private RecyclerView tabList;
    private EmptyRecycleView contentList;
    private WeekPlanAdapter contentAdapter;
    private TextView topTitle,topTime,planName,planTime,planDes;
    private StudentPlanTabAdapter tabAdapter;
    /**
     * Both lists are tagged by StudentPlanHelper.setExerciseType with their kind, and the tab
     * adapter shows only one of them at a time.
     */
    private List<StudentPlanLoadBean.ExercisesBean> exercises,videos;
    /**
     * Built by StudentPlanHelper.mergeLastWeek; its final entry may be a merged "last" entry
     * holding child weeks, which showPlanWeek later rewrites in place.
     */
    private List<StudentPlanBean.WeekPlansBean> weekPlans;
    /**
     * Stays null until showPlan receives data, and while it is null, week taps and the
     * study-target dialog do nothing.
     */
    private StudentPlanBean.DataBean planData;
    private ConstraintLayout topLayout;
    /**
     * 0 means the video tab (rb_student) and 1 means the exercise tab (rb_practice). It defaults
     * to 0, so when both lists have items the video tab is picked first.
     */
    private int tabIndex;
    private PlanHintDialog studyTargetDialog;
    /**
     * Set only from the broadcast extra. It is read by the day-task handler, the live screen
     * launcher, course explanation and practice launch.
     */
    private StudentPlanBean.DayTasksBean dayTask;
    private BanDetailsDialog memberDialog,practiceDialog;

    /**
     * Receives day-task taps sent as local broadcasts. It stores the parcelled task before
     * requesting the privilege check with flag "2", so the later handler has the task to work on.
     */
    private BroadcastReceiver itemClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("studentItemClick".equals(intent.getAction())) {
                dayTask = intent.getParcelableExtra("studentItemClick");
                ((HomePresenter)presenter).loadWeekPassPrivilege("2");
            }
        }
    };
    /**
     * Set by onExerciseClick before the privilege request, and then read by the exercise handler,
     * showTriple, showCourseExplanation and startPracticeActivity.
     */
    private StudentPlanLoadBean.ExercisesBean exerciseItem;
    /**
     * "1" means the current item is an exercise and "2" means a day task. The two handlers set it
     * before any presenter call whose reply reads it.
     */
    private String currentAction;
    private LinearLayout emptyView;
    private ConstraintLayout contentLayout;

    @Override
    protected void initViews(View parent) {
        tabGroup = (RadioGroup)parent.findViewById(R.id.rg_select);
        studentRadio = (RadioButton)parent.findViewById(R.id.rb_student);
        practiceRadio = (RadioButton)parent.findViewById(R.id.rb_practice);
        tabList = (RecyclerView) parent.findViewById(R.id.rv_tab);
        contentList = (EmptyRecycleView)parent.findViewById(R.id.rv_content);
        topTitle = (TextView)parent.findViewById(R.id.tv_topTitle);
        topTime = (TextView)parent.findViewById(R.id.tv_topTime);
        planName = (TextView)parent.findViewById(R.id.tv_planName);
        planTime = (TextView)parent.findViewById(R.id.tv_planTime);
        planDes = (TextView)parent.findViewById(R.id.tv_planDes);
        topLayout = (ConstraintLayout)parent.findViewById(R.id.ll_top);
        emptyView = (LinearLayout)parent.findViewById(R.id.emptyView);
        // The shared empty layout gets this screen's own icon and text, and initRecyclerViews then
        // attaches it to the content list.
        ImageView emptyImgView = (ImageView)parent.findViewById(R.id.imageView);
        emptyImgView.setImageResource(R.drawable.ic_student_plan_empty_icon);
        TextView emptyHint= (TextView)parent.findViewById(R.id.empty_data);
        emptyHint.setText("暂无学习计划！");
        contentLayout = (ConstraintLayout)parent.findViewById(R.id.cl_content);
        initRecyclerViews();
        parent.findViewById(R.id.tv_plan_title_grade).setOnClickListener(this);
        // Registered here for the fragment's view lifetime and removed again in onDestroy.
        registerItemClickReceiver();
    }

    private void showPlanHeader(StudentPlanBean.DataBean data) {
        planName.setText(data.getStudyPlanTitle());

        // The start time is a string of epoch milliseconds parsed with Long.valueOf, so
        // non-numeric text throws NumberFormatException. For an 8-week plan the line reads as the
        // date followed by "开始\t共8周".
        String planStart = DateUtils.formatDateForFileName(Long.valueOf(data.getStudyPlanStartTime()),"yyyy/MM/dd");
        planTime.setText(planStart+"开始\t共"+data.getWeekNums()+"周");

        // Only the underline paint flag is set here; the text of planDes itself is not changed.
        planDes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    private void showPlanLoadDetail(StudentPlanLoadBean.DataBean data) {
        if(data != null){
            String taskTitle = data.getTaskTitle();
            // An empty title leaves whatever topTitle showed before.
            if(!TextUtils.isEmpty(taskTitle)){
                topTitle.setText(taskTitle);
            }
            String time = data.getEvaluateTime();
            String title = data.getErTitle();
            // The evaluation line is written only when both the time and the title are present,
            // and the time is parsed as epoch milliseconds.
            if((!TextUtils.isEmpty(time)) && (!TextUtils.isEmpty(title))){
                topTime.setText(DateUtils.formatDateForFileName(Long.valueOf(data.getEvaluateTime()),"yyyy/MM/dd")+"\t"+data.getErTitle());
            }
        }
    }

    private void showTaskTabs(StudentPlanLoadBean.DataBean data) {
        exercises = StudentPlanHelper.setExerciseType(data.getExercises(), "exercises");
        videos = StudentPlanHelper.setExerciseType(data.getVideos(), "videos");

        // Everything is made visible first, so views hidden by an earlier empty load come back
        // when data returns.
        tabGroup.setVisibility(View.VISIBLE);
        tabList.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        // There are four cases. With no items, the tabs and the top area are hidden. With only
        // exercises or only videos, that list's radio is checked and the other radio is hidden.
        // With both, the tab saved in tabIndex is restored. Calling check also fires
        // onCheckedChanged, which updates tabIndex and the adapter as well.
        if(((exercises == null) || (exercises.size() <= 0 )) && ((videos == null) || (videos.size() <= 0))){
            tabGroup.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            tabList.setVisibility(View.GONE);
        }else if((exercises != null && exercises.size() > 0) && ((videos == null) || (videos.size() <= 0))){
            tabGroup.check(R.id.rb_practice);
            studentRadio.setVisibility(View.GONE);
            practiceRadio.setVisibility(View.VISIBLE);
            tabAdapter.setExercises(exercises);
            tabList.setVisibility(View.VISIBLE);
        }else if(((exercises == null) || (exercises.size() <= 0)) && (videos != null && (videos.size() > 0))){
            studentRadio.setVisibility(View.VISIBLE);
            tabGroup.check(R.id.rb_student);
            practiceRadio.setVisibility(View.GONE);
            tabList.setVisibility(View.VISIBLE);
            tabAdapter.setExercises(videos);
        }else {
            studentRadio.setVisibility(View.VISIBLE);
            practiceRadio.setVisibility(View.VISIBLE);
            tabList.setVisibility(View.VISIBLE);
            // Restoring the tab needs both radio buttons to exist in the group.
            if(tabGroup.getChildCount() > 1){
                if(tabIndex == 0) {
                    tabGroup.check(R.id.rb_student);
                    tabAdapter.setExercises(videos);
                }
                if(tabIndex == 1) {
                    tabGroup.check(R.id.rb_practice);
                    tabAdapter.setExercises(exercises);
                }
            }
        }
    }

    private void openLiveActivity(String token){
        // Without a received day task nothing is launched.
        if(dayTask != null){
            Intent intent = new Intent(context, LiveNativeActivity.class);
            intent.putExtra("token", token);
            intent.putExtra("plantask_dayplanid", dayTask.getDayPlanId());
            intent.putExtra("classId", dayTask.getTaskContentId());
            intent.putExtra("error_title_des", dayTask.getTaskTitle());
            // The same course mode is passed under two extra keys, and the task code is likewise
            // passed under two keys.
            intent.putExtra("courseMode", "25");
            intent.putExtra("plan_coursmode", "25");
            intent.putExtra("dd_ContentCode", dayTask.getTaskCode());
            intent.putExtra("plan_task_code_tag", dayTask.getTaskCode());
            startActivity(intent);
        }
    }

    private void registerItemClickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("studentItemClick");
        LocalBroadcastManager.getInstance(context).registerReceiver(itemClickReceiver, filter);
    }

    private void initRecyclerViews() {
        // Both lists refuse vertical scrolling, so neither scrolls on its own.
        tabList.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tabAdapter = new StudentPlanTabAdapter();
        tabAdapter.setItemClickListener(this);
        tabList.setAdapter(tabAdapter);

        // The content list shows emptyView when its adapter has no items.
        contentList.setEmptyView(emptyView);
        // Taking focus away keeps the list from grabbing focus when its content loads.
        contentList.setFocusable(false);
        contentList.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        contentAdapter = new WeekPlanAdapter(context);
        contentAdapter.setOnItemClickListener(this);
        contentList.setAdapter(contentAdapter);
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        // The listener is added only here, after initViews has set the tabs up.
        tabGroup.setOnCheckedChangeListener(this);
        planDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStudyTargetDialog();
            }
        });
    }

    private void showStudyTargetDialog() {
        if(planData != null){
            String studyTargets = planData.getStudyTargets();
            if(!TextUtils.isEmpty(studyTargets)){
                // Only the first comma-separated target is shown, so "A,B" shows "A".
                String[] splitArray = studyTargets.split(",");
                if(splitArray.length > 0){
                    String studyTarget = splitArray[0];
                    // The dialog is built again on each tap, so it shows the current plan's
                    // target and grade.
                    if (studyTargetDialog != null) {
                        studyTargetDialog.dismiss();
                    }
                    studyTargetDialog = new PlanHintDialog(context, studyTarget
                            ,!TextUtils.isEmpty(planData.getGrade()) ? CommonUtils.findNameByCode(planData.getGrade()):"");
                    studyTargetDialog.show();
                }
            }
        }
    }

    private void showMemberDialog() {
        // memberDialog is also used by showConsultDialog, and each call replaces the field with a
        // new dialog.
        memberDialog = new BanDetailsDialog.Builder().create(context, R.layout.task_no_pre_dialog);
        memberDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
            }
        });
        memberDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
                Intent memberIntent = new Intent(context,MemberCenterActivity.class);
                startActivity(memberIntent);
            }
        });
        memberDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
            }
        });
        memberDialog.show();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_plan;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_student:
                // A tab with an empty list is ignored: tabIndex and the shown items stay as they
                // were.
                if((videos != null) && (videos.size() > 0)) {
                    tabIndex = 0;
                    tabAdapter.setExercises(videos);
                }
                break;
            case R.id.rb_practice:
                if((exercises != null) && (exercises.size() > 0)) {
                    tabIndex = 1;
                    tabAdapter.setExercises(exercises);
                }
                break;
        }
    }

    @Override
    public void onExerciseClick(StudentPlanLoadBean.ExercisesBean exercisesBean) {
        // Stored before the request so that the handler run after the privilege reply knows which
        // item was tapped.
        this.exerciseItem = exercisesBean;
        ((HomePresenter)presenter).loadWeekPassPrivilege("1");
    }

    @Override
    public void onItemClick(int position, StudentPlanBean.WeekPlansBean weekPlansBean) {
        // Asks for that week's details by plan id and cycle number. If there is no plan, or either
        // value is empty, nothing is requested, and the reply comes back to showPlanWeek.
        String cycleNumber = weekPlansBean.getCycleNumber();
        if(planData != null){
            if(!TextUtils.isEmpty(cycleNumber)){
                String id = planData.getId();
                if(!TextUtils.isEmpty(id)){
                    ((HomePresenter)presenter).loadStudyPlanWeek(planData.getId(),cycleNumber);
                }
            }
        }
    }

    public HomePresenter newPresenter() {
        return new HomePresenter(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the grade title has this listener, and it opens the consultation dialog.
            case R.id.tv_plan_title_grade:
                showConsultDialog();
                break;
        }
    }

    private void showConsultDialog() {
        memberDialog = new BanDetailsDialog.Builder().create(context, R.layout.task_consultation_dialog);
        memberDialog.setSureCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
            }
        });
        memberDialog.setCancelCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {

                // The number is dialled only when the CALL_PHONE permission is granted or already
                // held. A denied request does nothing.
                new PermissionHelper(getActivity(), new PermissionListener() {
                    @Override
                    public void onPermissionDenied(String permission) {

                    }

                    @Override
                    public void onPermissionGranted(String permission, int requestCode) {
                        CommonUtils.dialPhone(getActivity(), "4001234567");
                    }

                    @Override
                    public void onPermissionAutoGranted(String permission, int requestCode) {
                        CommonUtils.dialPhone(getActivity(), "4001234567");
                    }
                }).requestPermission("android.permission.CALL_PHONE", 101);
                // The dialog closes right after the permission request, without waiting for its
                // outcome.
                memberDialog.cancel();
            }
        });
        memberDialog.setCloseCallback(new BanDetailsDialog.BanDetailsCallback() {
            @Override
            public void onAction() {
                memberDialog.cancel();
            }
        });
        memberDialog.show();
    }

    @Override
    public void showPlan(StudentPlanBean studentPlan) {
        if(studentPlan != null){
            // planData is replaced even when the new data is null, which clears the header
            // dialog's source.
            planData = studentPlan.getData();
            if(planData != null){
                showPlanHeader(planData);
                List<StudentPlanBean.WeekPlansBean> planWeekPlans = planData.getWeekPlans();
                if((planWeekPlans != null) && (planWeekPlans.size() > 0)){
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The merged list, not the raw one, is kept in weekPlans, because showPlanWeek
                    // relies on the merged last entry.
                    weekPlans = StudentPlanHelper.mergeLastWeek(planWeekPlans);
                    contentAdapter.setWeekPlans(weekPlans);
                }else {
                    // With no weeks, the empty view is shown instead of the content.
                    contentLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void showPlanLoad(StudentPlanLoadBean studentPlanLoadBean) {
        if(studentPlanLoadBean != null){
            final StudentPlanLoadBean.DataBean data = studentPlanLoadBean.getData();
            if(data != null){
                // The header text is filled before the tabs are rebuilt from the same data.
                showPlanLoadDetail(data);
                showTaskTabs(data);
            }
        }
    }

    @Override
    public void showPlanWeek(StudentPlanWeekBean studentPlanWeekBean) {
        if(studentPlanWeekBean != null){
            StudentPlanWeekBean.DataBean data = studentPlanWeekBean.getData();
            if(data != null){
                List<StudentPlanBean.DayPlansBean> dayPlans = data.getDayPlans();
                if((dayPlans != null) && (dayPlans.size() != 0)){
                    if((weekPlans != null) && (weekPlans.size() > 0)){
                        // The loaded day plans are applied only when the final entry is a merged
                        // "last" entry; otherwise the reply changes nothing here.
                        StudentPlanBean.WeekPlansBean weekPlansBean = weekPlans.get(weekPlans.size() - 1);
                        if(weekPlansBean.getLast()){
                            // 如果是最后一周，分割，再合并
                            StudentPlanBean.WeekPlansBean lastPlan = new StudentPlanBean.WeekPlansBean();
                            lastPlan.setStartTime(weekPlansBean.getStartTime());
                            lastPlan.setCycleNumber(weekPlansBean.getCycleNumber());
                            lastPlan.setEndTime(weekPlansBean.getEndTime());
                            lastPlan.setCycleIndex(weekPlansBean.getCycleIndex());
                            lastPlan.setLast(false);
                            // 上周记录
                            lastPlan.setDayPlans(data.getDayPlans());
                            // The copy of the tail, now holding the loaded day plans, is inserted
                            // just before the tail, so the tail stays at the end.
                            weekPlans.add(weekPlans.size() - 1 , lastPlan);
                            // 剩下的上周拆分合并
                            List<StudentPlanBean.WeekPlansBean> planBeanList = weekPlansBean.getWeekPlansBeans();
                            if((planBeanList != null) && (planBeanList.size() > 0)){
                                // 去掉第一周记录
                                planBeanList.remove(0);
                                StudentPlanBean.WeekPlansBean newLastPlan = new StudentPlanBean.WeekPlansBean();
                                // With one child left, say [w6], the tail becomes a plain last
                                // entry for w6 with no end-week fields and no children.
                                if(planBeanList.size() == 1){

                                    StudentPlanBean.WeekPlansBean itemPlan = planBeanList.get(0);
                                    newLastPlan.setCycleNumber(itemPlan.getCycleNumber());
                                    newLastPlan.setEndTime(itemPlan.getEndTime());
                                    newLastPlan.setCycleIndex(itemPlan.getCycleIndex());
                                    newLastPlan.setStartTime(itemPlan.getStartTime());
                                    newLastPlan.setCycleIndex(itemPlan.getCycleIndex());
                                    newLastPlan.setLast(true);
                                }else {
                                    // 如果是上周如果有最后一周，拆分合并
                                    StudentPlanBean.WeekPlansBean startPlan = planBeanList.get(0);
                                    newLastPlan.setCycleNumber(startPlan.getCycleNumber());
                                    newLastPlan.setEndTime(startPlan.getEndTime());
                                    newLastPlan.setCycleIndex(startPlan.getCycleIndex());
                                    newLastPlan.setCycleIndex(startPlan.getCycleIndex());
                                    newLastPlan.setStartTime(startPlan.getStartTime());
                                    newLastPlan.setLast(true);

                                    StudentPlanBean.WeekPlansBean endPlan = planBeanList.get(planBeanList.size() - 1);
                                    newLastPlan.setEndWeekEndTime(endPlan.getEndTime());
                                    newLastPlan.setEndWeekCycleNumber(endPlan.getCycleNumber());
                                    newLastPlan.setEndWeekStartTime(endPlan.getStartTime());
                                    newLastPlan.setEndWeekCycleIndex(endPlan.getCycleIndex());
                                    // 剩下的放到Child里面
                                    newLastPlan.setWeekPlansBeans(planBeanList);
                                }
                                // The old tail is replaced by the rebuilt one at the same index.
                                weekPlans.set(weekPlans.size() - 1 , newLastPlan);
                            }else {
                                // 没有上周就不显示
                                weekPlans.remove(weekPlans.size() - 1);
                            }

                            // The list was changed in place, so the adapter is told to redraw
                            // everything.
                            contentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showSingleMessage(String actionFlag) {

        // Without VIP privilege, neither handler runs, whichever flag arrives.
        if(CommonUtils.hasVipPrivilege()){
            if("2".equals(actionFlag)){
                handleDayTaskClick();
            }else{
                handleExerciseClick();
            }
        }else{
            showMemberDialog();
        }
    }

    private void startPracticeActivity(){
        Intent intent = new Intent(context, PracticeSubjectActivity.class);
        // currentAction decides whether the extras come from the exercise or from the day task.
        switch (currentAction){
            case "1":

                // Both ids are required. Without them the method returns before launching, and no
                // section track is saved. With them, the track is saved with the current time in
                // milliseconds as a string.
                if((!TextUtils.isEmpty(exerciseItem.getId())) && (!TextUtils.isEmpty(exerciseItem.getTaskContentId()))){
                    CommonUtils.saveOrUpdateSectionTrack(exerciseItem.getTaskContentId(), System.currentTimeMillis() + "", null, null, exerciseItem.getId());
                }else{
                    return;
                }

                intent.putExtra("mChecklistId", exerciseItem.getTaskContentId());
                intent.putExtra("sectionId", exerciseItem.getId());
                intent.putExtra("classId", exerciseItem.getId());
                intent.putExtra("plantask_plantype", "746101");
                intent.putExtra("chattype","5");
                // dayplanid
                intent.putExtra("plantask_dayplanid",exerciseItem.getId());
                // itemcode
                intent.putExtra("plantask_itemcode",exerciseItem.getTaskContentId());

                // The same practice type is stored in both branches before the screen starts.
                UserSession.setPracticeType("4");
                break;
            case "2":
                // Same rule as the exercise branch: both ids must be present, or nothing is
                // launched.
                if((!TextUtils.isEmpty(dayTask.getId())) && (!TextUtils.isEmpty(dayTask.getTaskContentId()))){
                    CommonUtils.saveOrUpdateSectionTrack(dayTask.getTaskContentId(), System.currentTimeMillis() + "", null, null, dayTask.getId());
                }else{
                    return;
                }
                intent.putExtra("mChecklistId", dayTask.getTaskContentId());
                intent.putExtra("sectionId", dayTask.getId());
                intent.putExtra("classId", dayTask.getId());
                intent.putExtra("plantask_code", dayTask.getTaskCode());
                intent.putExtra("chattype", "6");
                // dayplanid
                intent.putExtra("plantask_dayplanid",dayTask.getDayPlanId());
                // itemcode
                intent.putExtra("plantask_itemcode",dayTask.getTaskContentId());
                UserSession.setPracticeType("4");
                break;
        }
        startActivity(intent);
    }

    @Override
    public void showCourseExplanation(CourseExplanationBean courseExplanationBean) {
        if(courseExplanationBean != null){
            CourseExplanationBean.DataBean data = courseExplanationBean.getData();
            if(data != null){
                List<CourseExplanationBean.ListBean> list = data.getList();
                // An empty or missing topic list ends here, so no practice screen opens.
                if ((list == null) || (list.size() == 0)) {
                    return;
                } else {

                    // Topics are saved under the ids of the item named by currentAction, and the
                    // practice screen is launched right after.
                    if (currentAction.equals("2")) {
                        HomeworkHelper.saveTopicsWithoutType(list, dayTask.getTaskContentId(), dayTask.getId(), "2");
                    } else {
                        HomeworkHelper.saveTopicsWithoutType(list, exerciseItem.getTaskContentId(), exerciseItem.getId(), "2");
                    }
                    startPracticeActivity();
                }
            }
        }
    }

    private void handleDayTaskClick() {
        // Set before any presenter call, because the course explanation reply reads it.
        currentAction = "2";
        if(dayTask != null){
            // A task with this code is played as video, so a video token is requested. Any other
            // task opens its report if finished ("1"), or loads its knowledge points otherwise.
            if("PAL0008".equals(dayTask.getTaskCode())){
                ((HomePresenter)presenter).loadVideoToken(dayTask.getTaskContentId());
            }else {
                if ("1".equals(dayTask.getExecuteStatus())) {
                    BanCourseReportActivity.start(context, dayTask.getId(), dayTask.getTaskContentId(), "1");
                } else {
                    // 未完成就获取知识点
                    ((HomePresenter) presenter).loadCourseExplanation(dayTask.getId(), dayTask.getTaskContentId(), "2");
                }
            }
        }
    }

    private void handleExerciseClick() {
        currentAction = "1";
        if(exerciseItem != null){
            // The checked tab decides the flow. The video tab requests play info. The exercise tab
            // opens the report for a learned item ("1"), or loads knowledge points for an
            // unlearned one.
            switch(tabGroup.getCheckedRadioButtonId()){
                case R.id.rb_student:
                    ((HomePresenter)presenter).loadVideoPlayInfo(exerciseItem.getTaskContentId());
                    break;
                case R.id.rb_practice:
                    if("1".equals(exerciseItem.getIsLearned())){
                        BanCourseReportActivity.start(context, exerciseItem.getId(), exerciseItem.getTaskContentId(),"5");
                    }else {
                         // 未完成就获取知识点
                         ((HomePresenter)presenter).loadCourseExplanation(exerciseItem.getId(), exerciseItem.getTaskContentId(), "1");
                    }
                    break;
            }
        }
    }

    /**
     * 播放
     */
    @Override
    public void showTriple(String token, String channelCode, String NoticeUrl) {
        // All ids come from exerciseItem, so this screen plays only the exercise-tab or video-tab
        // item, not a day task.
        Intent intent = new Intent(context, PlaybackNativeActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("classId", exerciseItem.getId());
        intent.putExtra("videoId", exerciseItem.getTaskContentId());
        intent.putExtra("from_dd_detail", "1");
        intent.putExtra("plan_coursmode","7");
        intent.putExtra("plantask_plantype", "746100");
        intent.putExtra("plantask_dayplanid", exerciseItem.getId());
        intent.putExtra("plantask_itemcode", "");
        StatisticsBean statisticsBean = new StatisticsBean.Builder()
                .setVideoId(exerciseItem.getTaskContentId())//视频id
                .setHomeworkPlatformId(exerciseItem.getId())
                .setChannelCode("FMR001")
                .builder();
        // The statistics builder is serialised to JSON with Gson and passed as a single string
        // extra.
        String jsonStr = new Gson().toJson(statisticsBean);
        intent.putExtra("statistics_action_content", jsonStr);
        startActivity(intent);
    }

    @Override
    public void onPageShown() {
        // Both plan requests run each time the page is shown, so the data is refreshed on every
        // visit.
        super.onPageShown();
        ((HomePresenter)presenter).loadStudyPlan();
        ((HomePresenter)presenter).loadPlanLoadInfo();
    }

    @Override
    public void showError(String purchaseUrl) {
        // 检测wifi是否开启
        if (NetworkUtils.isWifi(context)) {
            // The received string is passed on as the live screen's token. On wifi the live screen
            // opens at once; otherwise the user is asked first.
            openLiveActivity(purchaseUrl);
        } else {
            showWifiWarning(purchaseUrl);
        }
    }

    @Override
    public void hideLoading() {
        // weekPlans is replaced with a new empty list, so showPlanWeek has nothing to merge until
        // showPlan runs again.
        weekPlans = new ArrayList<>();
        contentAdapter.setWeekPlans(weekPlans);
        planName.setText("");
        planTime.setText("");
        // Only the content is hidden here; emptyView's visibility is left unchanged.
        contentLayout.setVisibility(View.GONE);
        planDes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    @Override
    public void showNotice(String message) {
        // Any earlier notice is cancelled first, so notices do not stack.
        if (practiceDialog != null) {
            practiceDialog.cancel();
            practiceDialog = null;
        }

        practiceDialog = new BanDetailsDialog.Builder().create(context, R.layout.dd_time_no_arrived_dialog);
        practiceDialog.show();
    }

    /**
     * 提示非wifi下播放
     */
    public void showWifiWarning(final String purchaseUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.connect_not_wifi);
        // The positive "stop" button only dismisses. The negative "continue" button dismisses and
        // then opens the live screen with the same string.
        builder.setPositiveButton(R.string.stop_playing,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.continue_playing,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openLiveActivity(purchaseUrl);
                    }
                });
        AlertDialog dialog = builder.create();
        // Back and outside taps are ignored, so one of the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The study-target dialog is dismissed here so that it does not outlive the fragment.
        if(studyTargetDialog != null){
            studyTargetDialog.dismiss();
            studyTargetDialog = null;
        }
        // This matches the registration made in initViews.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(itemClickReceiver);
    }
}
