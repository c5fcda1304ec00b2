/*
 * One entry of the home page's lecture list: a course id and title, one of its class titles, a
 * start time and a cover resource id. All are strings with getters only.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class DDJzBean implements Serializable {

    private String courseId;
    private String courseTitle;
    private String classTitle;
    private String startTime;
    private String hCourseCoverResId;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public String gethCourseCoverResId() {
        return hCourseCoverResId;
    }
}
