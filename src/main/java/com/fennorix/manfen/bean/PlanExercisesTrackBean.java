/*
 * Persists per-user, per-question tracking rows for a checklist through LitePal, recording start,
 * end, duration and a content string. It looks up a stored row by checklist and topic, or by
 * checklist, topic and section. Both lookups also filter on the current UserSession user and
 * return the first match or null.
 */
package com.fennorix.manfen.bean;

import com.fennorix.android.util.UserSession;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PlanExercisesTrackBean extends DataSupport implements Serializable {

    private String userId;//用户id
    private String checlistId;//检测清单列表
    /**
     * Times and durations are strings, so this class does no arithmetic or parsing on them.
     */
    private String duration;//做题时间
    private String content;//做题结果
    private String endTime;//结束时间
    private String startTime;
    private String sectionId;// 答疑表追踪数据的栏目(题型)
    /**
     * topicId and sectionId, together with checlistId and userId, are the columns the lookups
     * filter on. The where strings name them directly, so renaming a field breaks those queries.
     */
    private String topicId;// 题目id

    /**
     * Matches on checklist, user and topic only. If one topic has rows in two sections, either row
     * may come back; the section variant below narrows it to one. Returns null when nothing
     * matches.
     */
    public static PlanExercisesTrackBean getTrackBeanByTopicIdAndChecklistId(String checklistId, String topicId) {
        List<PlanExercisesTrackBean> ta = DataSupport.where("checlistId = ? and userId = ? and topicId = ? ",
                "" + checklistId, UserSession.getUserId(), topicId).find(PlanExercisesTrackBean.class);
        if (ta != null && ta.size() > 0) {
            return ta.get(0);
        } else
            return null;
    }

    /**
     * Adds sectionId to the filter, so each (checklist, user, topic, section) combination picks
     * out its own row. As in the other lookup, "" + checklistId turns a null id into the literal
     * text "null".
     */
    public static PlanExercisesTrackBean getTrackBeanByTopicIdAndChecklistIdSectionId(String checklistId, String topicId, String sectionId) {
        List<PlanExercisesTrackBean> ta = DataSupport.where("checlistId = ? and userId = ? and topicId = ? and sectionId = ?",
                "" + checklistId, UserSession.getUserId(), topicId, sectionId).find(PlanExercisesTrackBean.class);
        if (ta != null && ta.size() > 0) {
            return ta.get(0);
        } else
            return null;
    }

    public String getCheclistId() {
        return checlistId;
    }

    public String getContent() {
        return content;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCheclistId(String checlistId) {
        this.checlistId = checlistId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
