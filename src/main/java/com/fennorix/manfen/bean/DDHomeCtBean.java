/*
 * One entry of the home page's questionLive list: a class with its title, subject, start time and
 * start status, all strings. It has getters only, so it is read-only once filled.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class DDHomeCtBean implements Serializable {

    private String classId;
    private String classTitle;
    private String subject;
    private String startTime;
    private String startStatus;

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getSubject() {
        return subject;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartStatus() {
        return startStatus;
    }
}
