/*
 * Persists per-user tracking rows for a checklist, one per checklist and section, through LitePal.
 * Two lookups each return the first matching stored row or null. Both add the current user from
 * UserSession.getUserId() to the filter, so rows saved under another user id are never returned.
 */
package com.fennorix.manfen.bean;

import com.fennorix.android.util.UserSession;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 今日检测清单量追踪及结果
 */

public class PlanCheclistTrackBean extends DataSupport implements Serializable {

    /**
     * LitePal maps these field names to column names, so the names in the where strings below
     * (checlistId, userId, sectionId) must change together with these fields.
     */
    private String userId;// 用户id
    private String checlistId;// 检测清单
    private String duration;// 时间
    private String checklistStartTime;
    private String checklistEndTime;
    private String sectionId;// 每个版块当做独立的一个清单

    /**
     * Finds the row for one checklist and section. The "" + checklistId prefix turns a null id
     * into the text "null", which is then matched literally. If several rows match, the first row
     * of the unordered result is returned.
     */
    public static PlanCheclistTrackBean getDDTrackBean(String checklistId, String sectionId) {
        List<PlanCheclistTrackBean> ta = DataSupport.where("checlistId = ? and userId = ? and sectionId = ?",
                "" + checklistId, UserSession.getUserId(), sectionId).find(PlanCheclistTrackBean.class);
        if (ta != null && ta.size() > 0) {
            return ta.get(0);
        } else
            return null;
    }

    /**
     * Same lookup without the section filter. If one checklist has rows for sections A and B, it
     * returns whichever row the query yields first.
     */
    public static PlanCheclistTrackBean getTrackBeanByTopicIdAndChecklistId(String checklistId) {
        List<PlanCheclistTrackBean> ta = DataSupport.where("checlistId = ? and userId = ? ",
                "" + checklistId, UserSession.getUserId()).find(PlanCheclistTrackBean.class);
        if (ta != null && ta.size() > 0) {
            return ta.get(0);
        } else
            return null;
    }


    public String getChecklistEndTime() {
        return checklistEndTime;
    }

    public String getChecklistStartTime() {
        return checklistStartTime;
    }

    public String getCheclistId() {
        return checlistId;
    }

    public String getDuration() {
        return duration;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setChecklistEndTime(String checklistEndTime) {
        this.checklistEndTime = checklistEndTime;
    }

    public void setChecklistStartTime(String checklistStartTime) {
        this.checklistStartTime = checklistStartTime;
    }

    public void setCheclistId(String checlistId) {
        this.checlistId = checlistId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
