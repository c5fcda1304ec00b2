/*
 * Shows one practice question as a fragment page and measures how long the user studies it. The
 * question, its position, task id and task type come from the argument bundle built by
 * newInstance. onCreateView picks a PractiseBaseController subclass from the topic's show type and
 * keeps the view it builds. Timing works in pairs: onResume stores a start time in a
 * PlanExercisesTrackBean row, and onPause writes the end time and duration back to that row, both
 * only while the topic is not finished. Practice type "4" keys every timing row by section as
 * well.
 */
package com.fennorix.manfen.business.practice;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.android.base.BaseFragment;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.bean.PlanExercisesTrackBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.business.practice.questionstatus.JudgeQuestionView;
import com.fennorix.manfen.business.practice.questionstatus.LineToLinePracticeFragment;
import com.fennorix.manfen.business.practice.questionstatus.MultiChoiceQuestionView;
import com.fennorix.manfen.business.practice.questionstatus.OptionalQuestionPage;
import com.fennorix.manfen.business.practice.questionstatus.SingleSelectionQuestion;
import com.fennorix.manfen.business.practice.questionstatus.SubjectiveQuestion;
import com.fennorix.manfen.utils.CommonUtils;

/**
 * @Description: 练习题目页面
 */

public class PractiseTitleItemsFragment extends BaseFragment {

    // View
    private View contentView;
    // Data
    private PracticeTopicBean practiceTopic;
    /**
     * taskId and taskType are handed to the controller unchanged.
     */
    private String taskId;
    private String taskType;
    private PractiseBaseController controller;

    /**
     * The topic must be Serializable to travel in the bundle; taskType is stored under the key
     * "type", which onCreateView reads back.
     */
    public static PractiseTitleItemsFragment newInstance(PracticeTopicBean practiceTopicBean, int position,
                                                         String taskId, String taskType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("practiceTopicBean", practiceTopicBean);
        bundle.putInt("position", position);
        bundle.putString("taskId", taskId);
        bundle.putString("type", taskType);

        PractiseTitleItemsFragment f = new PractiseTitleItemsFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Starts a timing session. It builds the action JSON with the current time as start and with
     * empty end and duration. It then either saves a new row for this checklist, topic and user
     * (with the section in type "4") or resets the content and startTime of the existing row.
     * Reopening a topic therefore restarts its clock instead of adding to it.
     */
    private void saveStudyTrack() {
        PlanExercisesTrackBean planExercisesTrackBean = null;
        if ("4".equals(UserSession.getPracticeType())) {
            planExercisesTrackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId(
                    practiceTopic.getChecklistId(), practiceTopic.getQuestionId(), practiceTopic.getSection());
        } else {
            planExercisesTrackBean = PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId(
                    practiceTopic.getChecklistId(), practiceTopic.getQuestionId());
        }
        long currentTimeMillis = System.currentTimeMillis();
        String content = CommonUtils.buildTopicActionJson(practiceTopic, "" + currentTimeMillis, "", "");
        if (planExercisesTrackBean == null) {
            planExercisesTrackBean = new PlanExercisesTrackBean();
            planExercisesTrackBean.setCheclistId(practiceTopic.getChecklistId());
            planExercisesTrackBean.setTopicId(practiceTopic.getQuestionId());
            planExercisesTrackBean.setUserId(UserSession.getUserId());
            planExercisesTrackBean.setStartTime("" + System.currentTimeMillis());
            if ("4".equals(UserSession.getPracticeType())) {
                planExercisesTrackBean.setSectionId(practiceTopic.getSection());
            }
            planExercisesTrackBean.setContent(content);
            planExercisesTrackBean.save();
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("content", content);
            contentValues.put("startTime", "" + currentTimeMillis);
            if ("4".equals(UserSession.getPracticeType())) {
                PlanExercisesTrackBean.updateAll(PlanExercisesTrackBean.class, contentValues,
                        "topicId = ? and checlistId = ? and userId = ? and sectionId = ?"
                        , practiceTopic.getQuestionId(), practiceTopic.getChecklistId(), UserSession.getUserId(), practiceTopic.getSection());
            } else {
                PlanExercisesTrackBean.updateAll(PlanExercisesTrackBean.class, contentValues,
                        "topicId = ? and checlistId = ? and userId = ?"
                        , practiceTopic.getQuestionId(), practiceTopic.getChecklistId(), UserSession.getUserId());
            }
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String TAG) {
        // Arguments are read on every call, but position, task id and type only reach a controller
        // when one is built.
        practiceTopic = (PracticeTopicBean) getArguments().getSerializable("practiceTopicBean");
        int position = getArguments().getInt("position");
        taskId = getArguments().getString("taskId");
        taskType = getArguments().getString("type");
        //通过PracticeTopicBean的showType字段来区分题型
        if (contentView == null) switch (practiceTopic.getShowType()) {
            case "1"://单选
                controller = new SingleSelectionQuestion(getContext(), practiceTopic, position, taskId, taskType);
                break;
            case "2"://多选
                controller = new MultiChoiceQuestionView(getContext(), practiceTopic, position, taskId, taskType);
                break;
            case "9"://判断题
                controller = new JudgeQuestionView(getContext(), practiceTopic, position, taskId, taskType);
                break;
            case "11":
                controller = new OptionalQuestionPage(getContext(), practiceTopic, position, taskId, taskType);
                break;
            case "12":
                controller = new LineToLinePracticeFragment(getContext(), practiceTopic, position, taskId, taskType);
                break;
            default://默认是简答题
                controller = new SubjectiveQuestion(getContext(), practiceTopic, position, taskId, taskType);
                break;

        }

        // The view and its controller are built once per fragment instance and then reused.
        // createView already runs loadQuestion, so the
        // first build loads the question twice.
        if (contentView == null) {
            contentView = controller.createView();
            controller.loadQuestion();
        }
        return contentView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        // Exceptions from the superclass or the controller are discarded here.
        try {
            super.onDestroy();
            controller.onDestroy();
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view from its old parent so the same view can be returned by the next
        // onCreateView; Android rejects adding a view that already has a parent.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ViewGroup contentViewParent = (ViewGroup) contentView.getParent();
                contentViewParent.removeView(contentView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Rereads the topic so isFinished reflects answers saved while the page was shown.
            if ("4".equals(UserSession.getPracticeType())) {
                practiceTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection(practiceTopic.getChecklistId(),
                        practiceTopic.getQuestionId(), practiceTopic.getSection());
            } else {
                practiceTopic = PracticeTopicBean.getTopicByCheckListIdAndTopicId(practiceTopic.getChecklistId(),
                        practiceTopic.getQuestionId());
            }
            // Finished topics keep their stored end time and duration. For others, duration is
            // whole seconds since the start stored by onResume: a start of 2,000,000 ms and a
            // pause at 2,030,900 ms give "30".
            if (!"1".equals(practiceTopic.getIsFinished())) {
                long currentTimeMillis = System.currentTimeMillis();
                String studyTime = "" + ((currentTimeMillis
                        - Long.parseLong(PractiseBaseController.studyTrack(practiceTopic).getStartTime())) / 1000);
                String content = CommonUtils.buildTopicActionJson(
                        practiceTopic, PractiseBaseController.studyTrack(practiceTopic).getStartTime(),
                        "" + System.currentTimeMillis(), studyTime);
                ContentValues contentValues = new ContentValues();
                contentValues.put("content", content);
                contentValues.put("endTime", "" + currentTimeMillis);
                contentValues.put("duration", "" + studyTime);
                // The row is matched with the same keys used to create it, with the section
                // included for type "4".
                if ("4".equals(UserSession.getPracticeType())) {
                    PlanExercisesTrackBean.updateAll(PlanExercisesTrackBean.class, contentValues,
                            "topicId = ? and checlistId = ? and userId = ? and sectionId = ?", practiceTopic.getQuestionId()
                            , practiceTopic.getChecklistId(), UserSession.getUserId(), practiceTopic.getSection());
                } else {
                    PlanExercisesTrackBean.updateAll(PlanExercisesTrackBean.class, contentValues,
                            "topicId = ? and checlistId = ? and userId = ?"
                            , practiceTopic.getQuestionId(), practiceTopic.getChecklistId(), UserSession.getUserId());
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing row or an unparsable start time, is printed and
            // pausing continues.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the topic as last read (from the arguments or the previous onPause), so a topic
        // finished during the visit starts no new session.
        if (!"1".equals(practiceTopic.getIsFinished())) {
            saveStudyTrack();
        }
    }
}
