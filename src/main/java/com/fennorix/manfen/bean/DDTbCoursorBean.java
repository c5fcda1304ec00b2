/*
 * One entry of the home page's synchroCourse list: a course with its titles, subject, content
 * code, sign-up status and its lessons as DDHomeTbClassItemBean. signupStatus is the only field
 * with a setter, so it is the one value code can change after the object is filled.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class DDTbCoursorBean implements Serializable {

    private String courseId;
    private String courseTitle;
    private String subject;
    private String subContentTitle;
    private String contentCode;
    private String signupStatus;
    private List<DDHomeTbClassItemBean> classes;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubContentTitle() {
        return subContentTitle;
    }

    public String getContentCode() {
        return contentCode;
    }

    public String getSignupStatus() {
        return signupStatus;
    }

    public void setSignupStatus(String signupStatus) {
        this.signupStatus = signupStatus;
    }

    public List<DDHomeTbClassItemBean> getClasses() {
        return classes;
    }
}
