/*
 * Models the response for a study plan and its nested plan data as plain mutable beans. The outer
 * class holds the response envelope (currTime, resCode, resMsg) and a DataBean. DataBean's
 * weekPlans list holds WeekPlansBean entries, each week lists DayPlansBean days, and each day
 * lists DayTasksBean tasks. DaysBean also groups tasks and works out its finish status from their
 * executeStatus instead of from a stored value. DayTasksBean is Parcelable, so a task can be
 * written to and rebuilt from an Android Parcel; its parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.fennorix.manfen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学习计划
 */

public class StudentPlanBean {

    /**
     * The envelope fields are kept as raw strings, and nothing in this class interprets resCode or
     * resMsg.
     */
    private String currTime;
    /**
     * Null until setData is called; getData returns it with no default, so callers must check for
     * null.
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
     * Plan-level data. Counts such as customedCount and weekNums are strings, not numbers, so
     * callers parse them if they need arithmetic.
     */
    public static class DataBean {

        private String customedCount;
        private String grade;
        private String isCustomed;
        /**
         * Exposed only through getId and setId, not through accessors named after the field, so
         * code reading the plan's id goes through getId().
         */
        private String studyPlanId;
        private String studyPlanStartTime;
        private String studyPlanTitle;
        private String studyTargets;
        private String weekNums;
        /**
         * Holds the plan's weeks in the order the list was set; getWeekPlans returns this same
         * list, not a copy, so changes made through it affect this bean.
         */
        private List<WeekPlansBean> weekPlans;

        public String getCustomedCount() {
            return customedCount;
        }

        public String getGrade() {
            return grade;
        }

        /**
         * Returns studyPlanId; the accessor name and the field name differ.
         */
        public String getId() {
            return studyPlanId;
        }

        public String getIsCustomed() {
            return isCustomed;
        }

        public String getStudyPlanStartTime() {
            return studyPlanStartTime;
        }

        public String getStudyPlanTitle() {
            return studyPlanTitle;
        }

        public String getStudyTargets() {
            return studyTargets;
        }

        public String getWeekNums() {
            return weekNums;
        }

        public List<WeekPlansBean> getWeekPlans() {
            return weekPlans;
        }

        public void setCustomedCount(String customedCount) {
            this.customedCount = customedCount;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setId(String id) {
            this.studyPlanId = id;
        }

        public void setIsCustomed(String isCustomed) {
            this.isCustomed = isCustomed;
        }

        public void setStudyPlanStartTime(String studyPlanStartTime) {
            this.studyPlanStartTime = studyPlanStartTime;
        }

        public void setStudyPlanTitle(String studyPlanTitle) {
            this.studyPlanTitle = studyPlanTitle;
        }

        public void setStudyTargets(String studyTargets) {
            this.studyTargets = studyTargets;
        }

        public void setWeekNums(String weekNums) {
            this.weekNums = weekNums;
        }

        public void setWeekPlans(List<WeekPlansBean> weekPlans) {
            this.weekPlans = weekPlans;
        }
    }

    /**
     * One week of the plan together with its day plans. The endWeek* fields sit beside the week's
     * own startTime and endTime and are stored independently of them.
     */
    public static class WeekPlansBean {

        private String cycleIndex;
        private String cycleNumber;
        private List<DayPlansBean> dayPlans;
        private String endTime;
        private String endWeekCycleIndex;
        private String endWeekCycleNumber;
        private String endWeekEndTime;
        private String endWeekStartTime;
        /**
         * Boxed Boolean, so it is null until setLast is called; unboxing getLast() into a
         * primitive boolean before then throws NullPointerException.
         */
        private Boolean isLast;
        /**
         * A list of the same type nested inside a week, so week plans can form a tree; nothing
         * here limits its depth or links it to DataBean's weekPlans.
         */
        private List<WeekPlansBean> mWeekPlansBeans;
        private String startTime;

        public String getCycleIndex() {
            return cycleIndex;
        }

        public String getCycleNumber() {
            return cycleNumber;
        }

        public List<DayPlansBean> getDayPlans() {
            return dayPlans;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndWeekCycleIndex() {
            return endWeekCycleIndex;
        }

        public String getEndWeekCycleNumber() {
            return endWeekCycleNumber;
        }

        public String getEndWeekEndTime() {
            return endWeekEndTime;
        }

        public String getEndWeekStartTime() {
            return endWeekStartTime;
        }

        /**
         * Named getLast and setLast for the isLast field.
         */
        public Boolean getLast() {
            return isLast;
        }

        public String getStartTime() {
            return startTime;
        }

        public List<WeekPlansBean> getWeekPlansBeans() {
            return mWeekPlansBeans;
        }

        public void setCycleIndex(String cycleIndex) {
            this.cycleIndex = cycleIndex;
        }

        public void setCycleNumber(String cycleNumber) {
            this.cycleNumber = cycleNumber;
        }

        public void setDayPlans(List<DayPlansBean> dayPlans) {
            this.dayPlans = dayPlans;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEndWeekCycleIndex(String endWeekCycleIndex) {
            this.endWeekCycleIndex = endWeekCycleIndex;
        }

        public void setEndWeekCycleNumber(String endWeekCycleNumber) {
            this.endWeekCycleNumber = endWeekCycleNumber;
        }

        public void setEndWeekEndTime(String endWeekEndTime) {
            this.endWeekEndTime = endWeekEndTime;
        }

        public void setEndWeekStartTime(String endWeekStartTime) {
            this.endWeekStartTime = endWeekStartTime;
        }

        public void setLast(Boolean last) {
            isLast = last;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setWeekPlansBeans(List<WeekPlansBean> weekPlansBeans) {
            mWeekPlansBeans = weekPlansBeans;
        }
    }

    /**
     * Groups one date's tasks; its finish status is computed from mDayTasksBeans each time it is
     * read.
     */
    public static class DaysBean {

        private String dataTime;
        private String finishStatus;
        private String taskCode;
        private String taskTitle;
        private List<DayTasksBean> mDayTasksBeans;

        public String getDataTime() {
            return dataTime;
        }

        public List<DayTasksBean> getDayTasksBeans() {
            return mDayTasksBeans;
        }

        // 任一任务未执行即为未完成
        public String getFinishStatus() {
            // Starts as "1", so an empty task list counts as finished, while a null list throws
            // NullPointerException at size(). Only the exact string "0" marks a task unfinished,
            // so a null or any other executeStatus counts as done. Example: statuses "1","0","1"
            // set "1" at index 0, then hit "0" at index 1, and "0" is returned at once without
            // checking index 2. The result depends only on the task list.
            String isfinish = "1";

            for (int i = 0; i < mDayTasksBeans.size(); i++) {
                if ("0".equals(mDayTasksBeans.get(i).getExecuteStatus())) {
                    isfinish = "0";//未完成
                    return isfinish;

                } else {
                    isfinish = "1";//完成
                }
            }

            // Reached only when no task had executeStatus "0", including the empty-list case.
            return isfinish;

        }

        public String getTaskCode() {
            return taskCode;
        }

        public String getTaskTitle() {
            return taskTitle;
        }


        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        /**
         * Stores the caller's list itself, not a copy, so later edits to that list change what
         * getFinishStatus reports.
         */
        public void setDayTasksBeans(List<DayTasksBean> dayTasksBeans) {
            mDayTasksBeans = dayTasksBeans;
        }

        public void setFinishStatus(String finishStatus) {
            this.finishStatus = finishStatus;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

    }

    /**
     * One day of a plan. Unlike DaysBean, its isFinish flag is stored and set through setFinish,
     * not computed from dayTasks.
     */
    public static class DayPlansBean {

        private List<DayTasksBean> dayTasks;
        private String studyDateTime;
        /**
         * The field and its accessors share the spelling sudyPlanDateTime, which callers must use
         * as it stands.
         */
        private String sudyPlanDateTime;
        private String weekNumber;
        private String dayPlanId;
        /**
         * A primitive boolean, so it reads false until setFinish is called.
         */
        private boolean isFinish;

        public String getDayPlanId() {
            return dayPlanId;
        }

        public List<DayTasksBean> getDayTasks() {
            return dayTasks;
        }

        public String getStudyDateTime() {
            return studyDateTime;
        }

        public String getSudyPlanDateTime() {
            return sudyPlanDateTime;
        }

        public String getWeekNumber() {
            return weekNumber;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setDayPlanId(String dayPlanId) {
            this.dayPlanId = dayPlanId;
        }

        public void setDayTasks(List<DayTasksBean> dayTasks) {
            this.dayTasks = dayTasks;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }

        public void setStudyDateTime(String studyDateTime) {
            this.studyDateTime = studyDateTime;
        }

        public void setSudyPlanDateTime(String sudyPlanDateTime) {
            this.sudyPlanDateTime = sudyPlanDateTime;
        }

        public void setWeekNumber(String weekNumber) {
            this.weekNumber = weekNumber;
        }
    }

    /**
     * Task entry that can be written to and rebuilt from an Android Parcel, as well as filled
     * through its setters.
     */
    public static class DayTasksBean implements Parcelable {

        private String dataTime;
        private String executeStatus;
        private String dayPlanId;
        private String taskCode;
        private String taskContentId;
        private String taskId;
        private String taskTitle;
        private String taskContentTitle;
        private String taskContentTime;
        private String taskContentDuration;
        private String taskContentSubject;

        /**
         * No-argument constructor for building a task field by field; every field starts null.
         */
        public DayTasksBean() {
        }


        /**
         * Reads the strings in exactly the order writeToParcel writes them, taskId first and
         * dayPlanId last. Reordering either side without the other puts values into the wrong
         * fields. dataTime is not part of the parcel, so a task rebuilt here has dataTime null.
         */
        protected DayTasksBean(Parcel in) {
            taskId = in.readString();
            taskCode = in.readString();
            taskTitle = in.readString();
            taskContentId = in.readString();
            taskContentTitle = in.readString();
            taskContentTime = in.readString();
            taskContentDuration = in.readString();
            taskContentSubject = in.readString();
            executeStatus = in.readString();
            dayPlanId = in.readString();
        }

        /**
         * The Parcelable contract requires this CREATOR; the platform uses it to rebuild tasks
         * from a Parcel through the protected constructor.
         */
        public static final Creator<DayTasksBean> CREATOR = new Creator<DayTasksBean>() {
            @Override
            public DayTasksBean createFromParcel(Parcel in) {
                return new DayTasksBean(in);
            }

            @Override
            public DayTasksBean[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null.
                return new DayTasksBean[size];
            }
        };

        public String getDataTime() {
            return dataTime;
        }

        public String getDayPlanId() {
            return dayPlanId;
        }

        public String getExecuteStatus() {
            return executeStatus;
        }

        /**
         * Returns taskId; getId and setId are the only accessors for that field.
         */
        public String getId() {
            return taskId;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public String getTaskContentDuration() {
            return taskContentDuration;
        }

        public String getTaskContentId() {
            return taskContentId;
        }

        public String getTaskContentSubject() {
            return taskContentSubject;
        }

        public String getTaskContentTime() {
            return taskContentTime;
        }

        public String getTaskContentTitle() {
            return taskContentTitle;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public void setDayPlanId(String dayPlanId) {
            this.dayPlanId = dayPlanId;
        }

        public void setExecuteStatus(String executeStatus) {
            this.executeStatus = executeStatus;
        }

        public void setId(String id) {
            this.taskId = id;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public void setTaskContentDuration(String taskContentDuration) {
            this.taskContentDuration = taskContentDuration;
        }

        public void setTaskContentId(String taskContentId) {
            this.taskContentId = taskContentId;
        }

        public void setTaskContentSubject(String taskContentSubject) {
            this.taskContentSubject = taskContentSubject;
        }

        public void setTaskContentTime(String taskContentTime) {
            this.taskContentTime = taskContentTime;
        }

        public void setTaskContentTitle(String taskContentTitle) {
            this.taskContentTitle = taskContentTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes ten strings in a fixed order that the Parcel constructor reads back. A null
            // field is written as a null string and comes back as null.
            dest.writeString(taskId);
            dest.writeString(taskCode);
            dest.writeString(taskTitle);
            dest.writeString(taskContentId);
            dest.writeString(taskContentTitle);
            dest.writeString(taskContentTime);
            dest.writeString(taskContentDuration);
            dest.writeString(taskContentSubject);
            dest.writeString(executeStatus);
            dest.writeString(dayPlanId);
        }
    }
}
