/*
 * One entry of the home page's todayLive list, naming both the course and the class by id and
 * title. Start status and sign-up status are separate strings. All fields have getters only, so
 * the object is read-only once filled.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class DDTodayLiveBean implements Serializable {

    private String courseId;
    private String classId;
    private String courseTitle;
    private String classTitle;
    private String startTime;
    private String startStatus;
    private String signupStatus;
    private String contentCode;

    public String getCourseId() {
        return courseId;
    }

    public String getClassId() {
        return classId;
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

    public String getStartStatus() {
        return startStatus;
    }

    public String getSignupStatus() {
        return signupStatus;
    }

    public String getContentCode() {
        return contentCode;
    }
}
