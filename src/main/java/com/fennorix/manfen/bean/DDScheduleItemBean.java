package com.fennorix.manfen.bean;

/**
 * One lesson of the timetable: the lesson of the course details with its course. dataFomat
 * (yyyyMMdd), groupCount and totalPointDisplay are set by the screen when it groups lessons by day.
 */
public class DDScheduleItemBean extends BanCourseDetailsBean.DdclassBean {

    private String courseTitle;
    private String subContentCode;
    private String dataFomat;
    private String groupCount;
    private boolean totalPointDisplay;

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getSubContentCode() {
        return subContentCode;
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
