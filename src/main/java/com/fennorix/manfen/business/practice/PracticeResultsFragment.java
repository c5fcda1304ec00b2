/*
 * Builds the answer card that is the last page of a practice pager. It reads the stored topics for
 * the checklist, filtered by section when the practice type is "4", turns each saved user answer
 * into a short label, and lists the numbers of questions with no answer. loadResults refills the
 * views each time the page becomes visible or resumes, and it sets allAnswered, which decides what
 * the bottom button does. When every question is answered, onClick posts the answers through
 * PracticePresenter2 and uploads per-topic tracking JSON, and the presenter then calls back
 * onDataLoaded or onFinished. Tapping a label or an unanswered number broadcasts "jumptopage" with
 * a 1-based question number for the host activity.
 */
package com.fennorix.manfen.business.practice;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.AnswerBean;
import com.fennorix.manfen.bean.AnswerQuestionBean;
import com.fennorix.manfen.bean.ExercisesBean;
import com.fennorix.manfen.bean.PlanCheclistTrackBean;
import com.fennorix.manfen.bean.PlanExercisesTrackBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.bean.RewardGrantBean;
import com.fennorix.manfen.bean.UserAnswerBean;
import com.fennorix.manfen.business.homework.BanCourseReportActivity;
import com.fennorix.manfen.business.practice.adapter.AnswerFlowAdapter;
import com.fennorix.manfen.business.practice.adapter.BlankAnswerAdapter;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.TrackUploadTask;
import com.fennorix.manfen.widget.flowlayout.FlowLayout;
import com.fennorix.manfen.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

/**
 * 课堂练习答题卡
 */
public class PracticeResultsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PracticeCallback {

    /**
     * Read from the "practiceTopicBean" argument; it selects the topics, the track rows and the
     * database rows to update.
     */
    private String checklistId;                                                       /*测试列表id*/
    /**
     * Used as an extra filter only for practice type "4", and replaced by the first topic's
     * section just before submitting.
     */
    private String sectionId;

    /**
     * Presenter that submits answers; initData registers this fragment as its view, so its results
     * arrive in onDataLoaded and onFinished.
     */
    private PracticePresenter2 reportManager;
    private TagFlowLayout answerFlowLayout;                                                  /*标签流式布局*/
    private AnswerFlowAdapter answerTagAdapter;                                              /*标签adapter*/
    private GridView noAnswerGrid;                                                           /*未答题目gridview容器*/
    private LinearLayout noAnswerLayout;                                                     /*未答题目布局容器*/
    private LinearLayout replyLayout;                                                        /*答案布局容器*/
    private BlankAnswerAdapter noAnswerAdapter;                                              /*未答题目gridview的adapter*/
    /**
     * Question numbers as strings, rebuilt by loadResults; the first entry is the jump target when
     * the button asks the user to keep answering.
     */
    private List<String> unansweredNumbers = new ArrayList<>();                              /*未答题目的列表*/
    private Gson gson;
    private TextView submitResultView;                                                              /*提交按钮*/
    private Context context;
    /**
     * One label per answered topic, in topic order; a tag position in answerFlowLayout is an index
     * into this list.
     */
    private List<AnswerBean> answers = new ArrayList<>();                                         /*答案集合*/
    private List<PracticeTopicBean> topics;                                                    /*题目内容实体bean*/
    /**
     * Set by loadResults; true makes the button submit, false makes it jump to the first
     * unanswered question.
     */
    private boolean allAnswered;                                                              /*判断题目是否全部作答*/
    /**
     * True between onViewCreated and onDestroyView, so refreshIfVisible only loads while rootView
     * belongs to a live view.
     */
    private boolean viewReady;
    private LocalBroadcastManager broadcastManager;                                          /*广播管理器*/
    private View rootView;                                                                    /*根视图*/
    private View backgroundView;                                                              /*背景图*/

    /*===========================================计划任务参数====================================================*/
    private String dayPlanId;                                                                    /*计划任务的id*/
    private String studyPlanId;                                                                   /*任务学习计划的id*/
    private String itemCode;                                                                      /*任务code类型*/
    private String planType;                                                                      /*任务类型*/
    private String planCode;                                                                      /*任务类型*/
    private String sourceId;
    private String taskId;
    /**
     * From the "type" argument; when empty, submit and report both use type "4", while "5" and "6"
     * also choose which plan-task call onDataLoaded makes.
     */
    private String reportType;


    /**
     * Factory for a plain practice answer card; it sets no "type" argument, so reportType stays
     * null and the submit path uses type "4".
     */
    public static PracticeResultsFragment createWithSection(String checklistId, String sectionId, String itemCode, String planCode) {
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        AppLog.info("节次id 4== " + sectionId);
        args.putString("practiceTopicBean", checklistId);
        args.putString("plantask_itemcode", itemCode);
        args.putString("plantask_code", planCode);
        PracticeResultsFragment fragment = new PracticeResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a card tied to a plan task; classId is stored under "taskId" and chattype under
     * "type", and these later pick the submit target and the report call.
     */
    public static PracticeResultsFragment createWithPlanTask(String sourceid, String itemCode, String dayPlanId, String planType, String studyPlanId, String planCode,
                                                             String checklistId, String classId, String chattype, String sectionId) {
        Bundle args = new Bundle();
        args.putString("plantask_sourceid", sourceid);
        args.putString("plantask_studyplanid", studyPlanId);
        args.putString("plantask_itemcode", itemCode);
        args.putString("plantask_plantype", planType);
        args.putString("plantask_dayplanid", dayPlanId);
        args.putString("plantask_code", planCode);
        args.putString("practiceTopicBean", checklistId);
        args.putString("sectionId", sectionId);
        args.putString("taskId", classId);
        args.putString("type", chattype);
        PracticeResultsFragment fragment = new PracticeResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 将所有ret字段转换成选项字母并拼接
     */
    private String joinRetLetters(List<UserAnswerBean> list) {
        // Each ret becomes one letter through toOptionLetter, so rets "0" and "2" give "AC"; an
        // empty ret adds nothing.
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < list.size(); j++) {
            UserAnswerBean bean = list.get(j);
            sb.append(toOptionLetter(bean.getRet()));

        }
        return sb.toString();
    }

    /**
     * Joins the option ids of a multiple-choice answer into letters in list order, so ids "1" and
     * "3" give "BD"; an id that is not a number makes parseInt throw.
     */
    private String joinIdLetters(List<UserAnswerBean> list) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < list.size(); j++) {
            UserAnswerBean bean = list.get(j);
            sb.append(toOptionLetter(bean.getId()));
        }
        return sb.toString();
    }

    /**
     * Maps "0" and "1" to themselves and empty input to ""; any other number leaves the result
     * null.
     */
    private String toBinaryAnswer(String answerId) {
        String result = null;
        if (TextUtils.isEmpty(answerId)) {
            result = "";
        } else {
            int anId = Integer.parseInt(answerId);
            switch (anId) {
                case 0:
                    result = "0";
                    break;
                case 1:
                    result = "1";
                    break;
            }
        }
        return result;
    }

    /**
     * Maps the stored correctness code to "0" or "1": 0 stays "0", both 1 and 3 become "1", empty
     * gives "", and other numbers give null.
     */
    private String toRightFlag(String ret) {
        String result = null;
        if (TextUtils.isEmpty(ret)) {
            result = "";
        } else {
            int anId = Integer.parseInt(ret);
            switch (anId) {
                case 0:
                    result = "0";
                    break;
                case 1:
                    result = "1";
                    break;
                case 3:
                    result = "1";
                    break;
            }
        }
        return result;

    }

    /**
     * id转换成文字选项
     */
    private String toOptionLetter(String idStr) {
        // Maps an option index to a letter by position: 0 is A, 1 is B, and so on up to 12 as M;
        // empty gives "" and numbers above 12 give null.
        String result = null;
        if (TextUtils.isEmpty(idStr)) {
            result = "";
        } else {
            int anId = Integer.parseInt(idStr);
            switch (anId) {
                case 0:
                    result = "A";
                    break;
                case 1:
                    result = "B";
                    break;
                case 2:
                    result = "C";
                    break;
                case 3:
                    result = "D";
                    break;
                case 4:
                    result = "E";
                    break;
                case 5:
                    result = "F";
                    break;
                case 6:
                    result = "G";
                    break;
                case 7:
                    result = "H";
                    break;
                case 8:
                    result = "I";
                    break;
                case 9:
                    result = "J";
                    break;
                case 10:
                    result = "K";
                    break;
                case 11:
                    result = "L";
                    break;
                case 12:
                    result = "M";
                    break;
            }
        }
        return result;
    }

    /**
     * Loads only when the page is shown to the user and has a view; onViewCreated and
     * setUserVisibleHint both call this, so whichever of them comes second triggers the load.
     */
    private void refreshIfVisible() {
        if (getUserVisibleHint() && viewReady) {
            loadResults();
        }
    }

    /**
     * Rebuilds the whole card from the database: it looks the views up again, clears answers and
     * unansweredNumbers so that repeated calls do not append twice, and creates fresh adapters.
     */
    private void loadResults() {
        // The Gson created here is also used by onClick to serialize the submission.
        gson = new Gson();
        if ("4".equals(UserSession.getPracticeType())) {
            topics = PracticeTopicBean.getTopicsByCheckListIdandSection(checklistId, sectionId);
        } else {
            topics = PracticeTopicBean.getTopicsByCheckListId(checklistId);
        }
        answerFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.id_flowlayout);
        replyLayout = (LinearLayout) rootView.findViewById(R.id.ll_hava_reply);
        noAnswerLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_answer);
        noAnswerGrid = (GridView) rootView.findViewById(R.id.gv_no_answer);
        submitResultView = (TextView) rootView.findViewById(R.id.tv_submit_result);
        submitResultView.setOnClickListener(this);
        backgroundView = rootView.findViewById(R.id.layout_bg);
        ViewGroup.LayoutParams backgroundViewLayoutParams = backgroundView.getLayoutParams();
        // The background height follows the usable width in a 994:720 ratio; for example, a 1080
        // px wide screen with a margin dimension of 30 px gives 1020 × 994 / 720 ≈ 1408 px.
        float flag_random = CommonUtils.getDisplayMetrics(getActivity()).widthPixels - 2.0F * getActivity().getResources().getDimension(R.dimen.DIMEN_30PX);
        backgroundViewLayoutParams.height = (int) (flag_random * 994.0F / 720.0F);
        backgroundView.setLayoutParams(backgroundViewLayoutParams);
        // The grid adapter starts empty; it gets items only when some question is unanswered.
        noAnswerAdapter = new BlankAnswerAdapter(context, null, R.layout.item_no_answer);
        noAnswerGrid.setAdapter(noAnswerAdapter);
        noAnswerGrid.setOnItemClickListener(this);
        answers.clear();
        unansweredNumbers.clear();
        // A topic with a non-empty stored userAnswer counts as answered; every other topic goes
        // into unansweredNumbers by its question position.
        for (int i = 0; i < topics.size(); i++) {
            PracticeTopicBean practiceTopicBean = topics.get(i);
            AnswerBean answerBean = new AnswerBean();
            //找出答案
            if (!TextUtils.isEmpty(practiceTopicBean.getUserAnswer())) {
                String userAnswerJson = practiceTopicBean.getUserAnswer();
                List<UserAnswerBean> userAnswers;
                // A userAnswer that is not a JSON list of UserAnswerBean ends the whole refresh
                // here, so later topics and the visibility updates below are not reached.
                try {
                    userAnswers = gson.fromJson(userAnswerJson, new TypeToken<List<UserAnswerBean>>() {
                    }.getType());
                } catch (Exception e) {
                    return;
                }
                // The label depends on showType: "1" turns the first answer's id into a letter,
                // "2" joins all ids, "9" passes the first id as 0/1, and "11" joins the ret
                // fields; every other type shows the topic's correctness flag instead of the
                // chosen option.
                switch (practiceTopicBean.getShowType()) {
                    case "1":
                        AppLog.info(userAnswerJson);
                        AppLog.info("用户答案==" + userAnswerJson);
                        String oneRet = userAnswers.get(0).getId();
                        answerBean.setAnswer(toOptionLetter(oneRet));
                        break;
                    case "2":
                        String mulRets = joinIdLetters(userAnswers);
                        answerBean.setAnswer(mulRets);
                        break;
                    case "3":
                        answerBean.setAnswer(toRightFlag(practiceTopicBean.getIsRight()));
                        break;
                    case "4":
                        answerBean.setAnswer(toRightFlag(practiceTopicBean.getIsRight()));
                        break;
                    case "5":
                        answerBean.setAnswer(toRightFlag(practiceTopicBean.getIsRight()));
                        break;
                    case "9":
                        String oneId = userAnswers.get(0).getId();
                        answerBean.setAnswer(toBinaryAnswer(oneId));
                        break;
                    case "11":
                        String letter = joinRetLetters(userAnswers);
                        answerBean.setAnswer(letter);
                        break;
                    case "14":
                        answerBean.setAnswer(toRightFlag(practiceTopicBean.getIsRight()));
                        break;
                    default:
                        answerBean.setAnswer(toRightFlag(practiceTopicBean.getIsRight()));
                        break;
                }
                // Stored as a string and parsed back to an int when a tag is tapped.
                answerBean.setPosition(practiceTopicBean.getQuestionPostion() + "");
                answers.add(answerBean);
            } else {//录入未答题目
                unansweredNumbers.add(practiceTopicBean.getQuestionPostion() + "");
                AppLog.info("未答题目号==" + practiceTopicBean.getQuestionPostion());
            }
        }

        // With no unanswered question the grid is hidden and the button submits; otherwise the
        // grid lists the numbers and the button label asks the user to keep answering.
        if (unansweredNumbers.size() == 0) {
            noAnswerLayout.setVisibility(View.GONE);
            allAnswered = true;
            submitResultView.setText("提交结果");
        } else {
            noAnswerLayout.setVisibility(View.VISIBLE);
            noAnswerAdapter.setItems(unansweredNumbers);
            allAnswered = false;
            submitResultView.setText("继续作答");
        }
        if (answers.size() == 0) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
        }

        answerTagAdapter = new AnswerFlowAdapter(answers, context);
        answerFlowLayout.setAdapter(answerTagAdapter);
        // A tapped tag asks the host activity to show that question; a position below 1 sends
        // nothing.
        answerFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                AnswerBean answerBean = answers.get(position);
                int jumpIndex = Integer.parseInt(answerBean.getPosition());
                if (jumpIndex >= 1) {
                    Intent broadJumpToIntent = new Intent("jumptopage");
                    broadJumpToIntent.putExtra("page_index", jumpIndex);
                    broadcastManager.sendBroadcast(broadJumpToIntent);
                }


                return false;
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag) {
        // Only reads the arguments here; the views are looked up in loadResults, which runs again
        // on every resume.
        rootView = inflater.inflate(R.layout.item_practice_result, container, false);
        checklistId = getArguments().getString("practiceTopicBean");
        sectionId = getArguments().getString("sectionId");
        AppLog.info("节次id 5== " + sectionId);

        // Cards made by createWithSection have no plan-task keys, so these reads yield null; any
        // exception is printed and the view is still returned.
        try {
            dayPlanId = getArguments().getString("plantask_dayplanid");
            AppLog.info("dayplanId提交答案 == " + dayPlanId);
            itemCode = getArguments().getString("plantask_itemcode");
            sourceId = getArguments().getString("plantask_sourceid");
            AppLog.info("节次id 0== " + sourceId);
            studyPlanId = getArguments().getString("plantask_studyplanid");
            planType = getArguments().getString("plantask_plantype");
            planCode = getArguments().getString("plantask_code");
            taskId = getArguments().getString("taskId");
            reportType = getArguments().getString("type");
            AppLog.info("报告type33==" + reportType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The broadcast manager serves every jump path, and the presenter gets this fragment as
        // its callback target.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        reportManager = new PracticePresenter2(context);
        reportManager.setView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapters, toasts and presenter, which are created after attach.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Taps in rapid repeat are dropped with a toast, which also keeps a double tap from
        // submitting twice.
        if (CommonUtils.isRapidRepeat()) {
            ToastUtils.showToast(context, "亲，点慢点吧！");
            return;
        }
        switch (v.getId()) {
            //提交结果点击事件
            case R.id.tv_submit_result:
                recordEvent("470499:答题卡界面点击提交按钮");
                // Submitting builds one AnswersBean for each topic that is not yet finished and
                // has an answer, plus that topic's track content for the upload below.
                if (allAnswered) {
                    List<AnswerQuestionBean.AnswersBean> answerBeens = new ArrayList<>();
                    List<String> timejons = new ArrayList<>();
                    for (int i = 0; i < topics.size(); i++) {
                        PracticeTopicBean topicBean = topics.get(i);
                        // Topics already marked finished are left out; onDataLoaded marks them
                        // after an earlier submit.
                        if ("1".equals(topicBean.getIsFinished())) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(topicBean.getUserAnswer())) {
                            AnswerQuestionBean.AnswersBean bean = new AnswerQuestionBean.AnswersBean();
                            bean.setShowType(topicBean.getShowType());
                            bean.setTopicId(topicBean.getQuestionId());
                            bean.setUserAnswer(topicBean.getUserAnswer());
                            bean.setMainId(topicBean.getMainQusId());
                            bean.setIsRight(topicBean.getIsRight());
                            PlanExercisesTrackBean trackBean;
                            if ("4".equals(UserSession.getPracticeType())) {
                                trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId(topicBean.getChecklistId(), topicBean.getQuestionId(), topicBean.getSection());
                            } else {
                                trackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId(topicBean.getChecklistId(), topicBean.getQuestionId());
                            }
                            // Duration in whole seconds from the track row's millisecond
                            // timestamps: a start of 1000 and an end of 46000 give 45. The lookup
                            // has to find a row with both times for the topic.
                            bean.setAnswerDuration(((Long.parseLong(trackBean.getEndTime()) - Long.parseLong(trackBean.getStartTime())) / 1000) + "");
                            Log.i("info", "onClick: " + topicBean.getUserAnswer());
                            answerBeens.add(bean);

                            // This uses the same track row as the duration above, including the
                            // section for practice type "4".
                            PlanExercisesTrackBean trackBean1 = trackBean;
                            String content = trackBean1.getContent();
                            timejons.add(content);
                        }
                    }

                    AnswerQuestionBean answer = new AnswerQuestionBean();
                    answer.setIsFinished("1");
                    answer.setAnswers(answerBeens);
                    String json = gson.toJson(answer);
                    // For practice type "4" the section sent is taken from the first topic rather
                    // than from the argument.
                    if ("4".equals(UserSession.getPracticeType())) {
                        sectionId = topics.get(0).getSection();
                    }
                    // Without a report type, the section id also fills the task slot and the type
                    // is "4"; otherwise the task id and type come from the plan-task arguments.
                    if (TextUtils.isEmpty(reportType)) {
                        reportManager.submitAnswers(json, checklistId, sectionId, sectionId, "4");
                    } else {
                        reportManager.submitAnswers(json, checklistId, sectionId, taskId, reportType);
                    }
                    // Default plan type, used later by the type "5" report call in onDataLoaded.
                    if (TextUtils.isEmpty(planType)) {
                        planType = "1";
                    }
                    try {
                        String answerTrack = "";
                        // Each new item goes in front, so contents a, b, c become "[c,b,a]"; with
                        // no items the upload is "[]".
                        if (timejons.size() > 0) {
                            for (int i = 0; i < timejons.size(); i++) {
                                if (i == 0) {
                                    answerTrack = timejons.get(i);
                                } else {
                                    answerTrack = timejons.get(i) + "," + answerTrack;
                                }
                            }
                        }
                        answerTrack = "[" + answerTrack + "]";

                        TrackUploadTask trackUploadTask = new TrackUploadTask(answerTrack);
                        // The upload runs on a new cached thread pool, separate from the submit
                        // request; an exception while building or starting it is swallowed.
                        trackUploadTask.executeOnExecutor(Executors.newCachedThreadPool());
                    } catch (Exception e) {
                    }
                } else {
                    // Not every question is answered, so this jumps to the first unanswered
                    // question number.
                    if (unansweredNumbers != null && unansweredNumbers.size() > 0) {
                        int jumpIndex = Integer.parseInt(unansweredNumbers.get(0));
                        if (jumpIndex >= 1) {
                            Intent broadJumpToIntent = new Intent("jumptopage");
                            broadJumpToIntent.putExtra("page_index", jumpIndex);
                            broadcastManager.sendBroadcast(broadJumpToIntent);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps refreshIfVisible from loading into a destroyed view.
        viewReady = false;
    }

    @Override
    public void onDataLoaded(Object object) {
        // Presenter callback after submission: it marks this user's topics and exercises finished,
        // records the total time, notifies the plan-task endpoints, opens the report and closes
        // the practice activity.
        ContentValues values = new ContentValues();
        values.put("isFinished", "1");
        values.put("isCheckFinished", "1");
        // Type "4" limits the topic update to the current section, while exercises are updated by
        // checklist and user only.
        if ("4".equals(UserSession.getPracticeType())) {
            DataSupport.updateAll(PracticeTopicBean.class, values, "checklistId = ? and userId = ? and section = ?", checklistId, UserSession.getUserId(), sectionId);
        } else {
            DataSupport.updateAll(PracticeTopicBean.class, values, "checklistId = ? and userId = ?", checklistId, UserSession.getUserId());
        }
        DataSupport.updateAll(ExercisesBean.class, values, "checklistId = ? and userId = ?", checklistId, UserSession.getUserId());

        PlanCheclistTrackBean trackBean = null;
        if ("4".equals(UserSession.getPracticeType())) {
            trackBean = PlanCheclistTrackBean.getDDTrackBean(checklistId, sectionId);
        } else {
            trackBean = PlanCheclistTrackBean.getTrackBeanByTopicIdAndChecklistId(checklistId);
        }
        // Elapsed seconds since the checklist track started; this needs an existing track row with
        // a numeric start time.
        long time = (System.currentTimeMillis() - Long.parseLong(trackBean.getChecklistStartTime())) / 1000;
        if ("4".equals(UserSession.getPracticeType())) {
            CommonUtils.saveOrUpdateSectionTrack(checklistId, null, System.currentTimeMillis() + "", time + "", sectionId);
        } else {
            CommonUtils.saveOrUpdateTrack(checklistId, null, System.currentTimeMillis() + "", time + "");
        }

        // Type "6" completes the plan task by plan code and "5" reports it by plan type; any other
        // type makes no plan call.
        if ("6".equals(reportType)) {
            reportManager.completeTask(dayPlanId, planCode, itemCode, time + "");
        } else if ("5".equals(reportType)) {
            reportManager.reportTask(dayPlanId, planType, itemCode, time + "");
        }
        // The cast requires this fragment to be hosted by PracticeSubjectActivity, which supplies
        // the class id for the report.
        PracticeSubjectActivity practiceActivity = (PracticeSubjectActivity) getActivity();
        String classId = practiceActivity.getClassId();
        // The report type falls back to "4", matching the submit call.
        String type = TextUtils.isEmpty(reportType) ? "4" : reportType;
        AppLog.info("报告type22==" + reportType);
        BanCourseReportActivity.start(context, classId, checklistId, type);
        Intent intentBC = new Intent();
        // Sent as a system-wide broadcast through the activity, not through the local manager used
        // for page jumps.
        intentBC.setAction("refresh_shortboard_action");
        getActivity().sendBroadcast(intentBC);
        practiceActivity.finish();


    }

    @Override
    public void onFinished() {
        // Shows a failure toast; allAnswered and the views are left as they were, so submit can be
        // tapped again.
        ToastUtils.showToast(context, "提交失败");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid items are question numbers as strings, and AnswerBean items are read by their
        // position; both are 1-based, and 0 or less sends no jump.
        Adapter adapter = parent.getAdapter();
        Object item = adapter.getItem(position);
        int jumpIndex = 0;
        if (item instanceof AnswerBean) {
            jumpIndex = Integer.parseInt(((AnswerBean) item).getPosition());
        } else {
            jumpIndex = Integer.parseInt(String.valueOf(adapter.getItem(position)));
        }
        if (jumpIndex >= 1) {
            Intent broadJumpToIntent = new Intent("jumptopage");
            broadJumpToIntent.putExtra("page_index", jumpIndex);
            broadcastManager.sendBroadcast(broadJumpToIntent);
        }
    }

    @Override
    public void onRewardGranted(RewardGrantBean bean) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, without checking visibility or viewReady.
        loadResults();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view usable before trying the visibility-gated load.
        viewReady = true;
        refreshIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a load; being hidden does nothing.
        if (isVisibleToUser) {
            refreshIfVisible();
        }
    }
}
