package com.fennorix.manfen.bean;

import java.io.Serializable;

/**
 * One lesson of the timetable. dataFomat (yyyyMMdd), groupCount and totalPointDisplay are set by
 * the screen when it groups lessons by day.
 */
public class DDScheduleItemBean implements Serializable {

    private String classId;
    private String classIndex;
    private String classTitle;
    private String courseTitle;
    private String subContentCode;
    private String startTime;
    private String startStatus;
    private String classDuration;
    private String homeworkId;
    private String isFinish;
    private String dataFomat;
    private String groupCount;
    private boolean totalPointDisplay;

    public String getClassId() {
        return classId;
    }

    public String getClassIndex() {
        return classIndex;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getSubContentCode() {
        return subContentCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartStatus() {
        return startStatus;
    }

    public String getClassDuration() {
        return classDuration;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public String getDataFomat() {
        return dataFomat;
    }

    public void setDataFomat(String dataFomat) {
        this.dataFomat = dataFomat;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }

    public boolean isTotalPointDisplay() {
        return totalPointDisplay;
    }

    public void setTotalPointDisplay(boolean totalPointDisplay) {
        this.totalPointDisplay = totalPointDisplay;
    }
}
