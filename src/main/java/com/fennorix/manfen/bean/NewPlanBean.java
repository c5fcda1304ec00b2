/*
 * Holds a parsed plan response. A top-level envelope carries a server time, a result code and a
 * message, and a DataBean payload carries a plan type, a progress object, a user count, a list of
 * user entries and a list of per-day plan items. Every level implements Serializable, so a whole
 * tree can go through Java serialization. That only succeeds if HomePlanProgressBean and the
 * LearnPlanPandectBean element types are serializable too. Each getter returns the stored
 * reference unchanged and each setter stores its argument as given, with no checks, copies or
 * defaults, so absent values read back as null.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class NewPlanBean implements Serializable{

    /**
     * currTime, resCode and resMsg are raw strings, and nothing in this class parses them as
     * numbers or times or checks their format.
     */
    private String currTime;
    /**
     * Stays null until setData is called, so a caller reading getData() must handle a missing
     * payload before reaching into DataBean.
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

    /**
     * Static nested class, so a DataBean can be created, filled and serialized without an
     * enclosing NewPlanBean instance.
     */
    public static class DataBean implements Serializable{

        private String planType;
        private HomePlanProgressBean progress;
        /**
         * Kept as a String rather than a number, so it is never tied to userList's size and must
         * be parsed before any arithmetic.
         */
        private String userCount;
        /**
         * getUserList and getUserPlanList return these same list objects, so a caller that adds to
         * or removes from the returned list changes this bean's contents too.
         */
        private List<UserListBean> userList;
        private List<UserPlanListBean> userPlanList;

        public String getPlanType() {
            return planType;
        }

        public HomePlanProgressBean getProgress() {
            return progress;
        }

        public String getUserCount() {
            return userCount;
        }

        public List<UserListBean> getUserList() {
            return userList;
        }

        public List<UserPlanListBean> getUserPlanList() {
            return userPlanList;
        }

        public void setPlanType(String planType) {
            this.planType = planType;
        }

        public void setProgress(HomePlanProgressBean progress) {
            this.progress = progress;
        }

        public void setUserCount(String userCount) {
            this.userCount = userCount;
        }

        public void setUserList(List<UserListBean> userList) {
            this.userList = userList;
        }

        public void setUserPlanList(List<UserPlanListBean> userPlanList) {
            this.userPlanList = userPlanList;
        }

        /**
         * One user entry made of ppResId, userId and wxHeadImgUrl; all three are plain strings
         * with no format checks.
         */
        public static class UserListBean implements Serializable{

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

        /**
         * One plan item. Its planType is a separate field from DataBean.planType, and this class
         * never compares or syncs the two.
         */
        public static class UserPlanListBean implements Serializable{

            private String completionStatus;
            private String cycle;
            private String dayPlanId;
            private String itemCode;
            private String itemTitle;
            private String planType;
            private String resourceId;
            private String resourceName;
            /**
             * studyDate, studyTimeDes, taskStartTime, week and cycle are all stored as strings, so
             * no date format is enforced at this level.
             */
            private String studyDate;
            private String studyDurationDes;
            private String studyPlanId;
            private String studyTimeDes;
            private String subject;
            private String taskStartTime;
            private String week;
            /**
             * The field is named mCount but its accessors are getCount and setCount. Mapping that
             * reads field names sees mCount, while mapping through bean accessors sees count, so
             * renaming either side changes which key fills this list.
             */
            private List<LearnPlanPandectBean.Count> mCount;
            /**
             * Element types come from LearnPlanPandectBean, so this list and mCount have the same
             * shape as that class's data.
             */
            private List<LearnPlanPandectBean.RewardListBean> rewardList;

            public String getCompletionStatus() {
                return completionStatus;
            }

            public List<LearnPlanPandectBean.Count> getCount() {
                return mCount;
            }

            public String getCycle() {
                return cycle;
            }

            public String getDayPlanId() {
                return dayPlanId;
            }

            public String getItemCode() {
                return itemCode;
            }

            public String getItemTitle() {
                return itemTitle;
            }

            public String getPlanType() {
                return planType;
            }

            public String getResourceId() {
                return resourceId;
            }

            public String getResourceName() {
                return resourceName;
            }

            public List<LearnPlanPandectBean.RewardListBean> getRewardList() {
                return rewardList;
            }

            public String getStudyDate() {
                return studyDate;
            }

            public String getStudyDurationDes() {
                return studyDurationDes;
            }

            public String getStudyPlanId() {
                return studyPlanId;
            }

            public String getStudyTimeDes() {
                return studyTimeDes;
            }

            public String getSubject() {
                return subject;
            }

            public String getTaskStartTime() {
                return taskStartTime;
            }

            public String getWeek() {
                return week;
            }

            public void setCompletionStatus(String completionStatus) {
                this.completionStatus = completionStatus;
            }

            /**
             * Stores the given list reference as mCount; passing null clears it.
             */
            public void setCount(List<LearnPlanPandectBean.Count> Count) {
                this.mCount = Count;
            }

            public void setCycle(String cycle) {
                this.cycle = cycle;
            }

            public void setDayPlanId(String dayPlanId) {
                this.dayPlanId = dayPlanId;
            }

            public void setItemCode(String itemCode) {
                this.itemCode = itemCode;
            }

            public void setItemTitle(String itemTitle) {
                this.itemTitle = itemTitle;
            }

            public void setPlanType(String planType) {
                this.planType = planType;
            }

            public void setResourceId(String resourceId) {
                this.resourceId = resourceId;
            }

            public void setResourceName(String resourceName) {
                this.resourceName = resourceName;
            }

            public void setRewardList(List<LearnPlanPandectBean.RewardListBean> rewardList) {
                this.rewardList = rewardList;
            }

            public void setStudyDate(String studyDate) {
                this.studyDate = studyDate;
            }

            public void setStudyDurationDes(String studyDurationDes) {
                this.studyDurationDes = studyDurationDes;
            }

            public void setStudyPlanId(String studyPlanId) {
                this.studyPlanId = studyPlanId;
            }

            public void setStudyTimeDes(String studyTimeDes) {
                this.studyTimeDes = studyTimeDes;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setTaskStartTime(String taskStartTime) {
                this.taskStartTime = taskStartTime;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }
    }
}
