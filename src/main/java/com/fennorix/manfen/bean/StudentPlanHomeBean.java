/*
 * Models the response for a study plan's home view. The same envelope fields as StudentPlanBean
 * (currTime, data, resCode, resMsg) wrap a DataBean that carries one day plan and a list of
 * CustomedListBean entries. The day plan reuses StudentPlanBean.DayPlansBean, so its tasks and
 * finish flag behave as they do in that class. All members are plain accessors over mutable fields
 * with no checks or defaults, so a field that was never set reads as null.
 */
package com.fennorix.manfen.bean;

import java.util.List;

/**
 * 学习计划
 */

public class StudentPlanHomeBean {

    private String currTime;
    /**
     * Null until setData is called, and getData returns it with no fallback.
     */
    private DataBean data;
    private String resCode;
    private String resMsg;

    public String getCurrTime() {
        return currTime;
    }

    public DataBean getData() {
        return data;
    }

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public static class DataBean {

        private String customedCount;
        /**
         * Holds a single day plan rather than a week list. It is typed as
         * StudentPlanBean.DayPlansBean, so both responses share one day-plan model.
         */
        private StudentPlanBean.DayPlansBean dayPlan;
        private String id;
        private String isCustomed;
        private String studyPlanTitle;
        private String studyTargets;
        /**
         * The count in customedCount is stored separately as a string and is not derived from this
         * list's size; the list is returned as stored, not copied.
         */
        private List<CustomedListBean> customedList;

        public String getCustomedCount() {
            return customedCount;
        }

        public List<CustomedListBean> getCustomedList() {
            return customedList;
        }

        public StudentPlanBean.DayPlansBean getDayPlan() {
            return dayPlan;
        }

        public String getId() {
            return id;
        }

        public String getIsCustomed() {
            return isCustomed;
        }

        public String getStudyPlanTitle() {
            return studyPlanTitle;
        }

        public String getStudyTargets() {
            return studyTargets;
        }

        public void setCustomedCount(String customedCount) {
            this.customedCount = customedCount;
        }

        public void setCustomedList(List<CustomedListBean> customedList) {
            this.customedList = customedList;
        }

        public void setDayPlan(StudentPlanBean.DayPlansBean dayPlan) {
            this.dayPlan = dayPlan;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsCustomed(String isCustomed) {
            this.isCustomed = isCustomed;
        }

        public void setStudyPlanTitle(String studyPlanTitle) {
            this.studyPlanTitle = studyPlanTitle;
        }

        public void setStudyTargets(String studyTargets) {
            this.studyTargets = studyTargets;
        }


        /**
         * One entry of customedList; its three fields are stored strings with plain accessors.
         */
        public static class CustomedListBean {

            private String ppResId;
            private String userId;
            private String wxHeadImgUrl;

            public String getPpResId() {
                return ppResId;
            }

            public String getUserId() {
                return userId;
            }

            public String getWxHeadImgUrl() {
                return wxHeadImgUrl;
            }

            public void setPpResId(String ppResId) {
                this.ppResId = ppResId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setWxHeadImgUrl(String wxHeadImgUrl) {
                this.wxHeadImgUrl = wxHeadImgUrl;
            }
        }

    }
}
