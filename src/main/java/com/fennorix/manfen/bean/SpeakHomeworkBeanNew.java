/*
 * Holds one course entry as plain mutable state: each field is set and read through its own
 * accessor, and nothing is validated or derived. Counts, times and flags such as buyCourseCount,
 * duration and isHot are kept as strings, so a caller that needs a number or a boolean must parse
 * the value itself and handle null when the field was never set. Implementing Serializable lets a
 * whole instance go through standard Java serialization.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class SpeakHomeworkBeanNew implements Serializable {

    private String advertiseResId;//广告图片的二三级id
    private String buyCourseCount;//已报名人数
    private String classStartTime;//上课时间
    private String courseId;//课程Id
    private String courseTitle;//课程名称
    private String duration;//上课时长
    private String gradeId;//年级
    /**
     * Kept as a string, not a boolean, so any test of this flag is a string comparison and an
     * unset value reads as null.
     */
    private String isHot;
    private String isRecommend;
    private String subjectId;//科目
    private String topicNum;
    /**
     * Local flag that starts false and stays false until setIssign_up is called; unlike the string
     * fields it can never be null.
     */
    private boolean issign_up=false;
    /**
     * Same default-false rule as issign_up; it is read through isClass() and written through
     * setIsClass().
     */
    private boolean isClass=false;

    public String getAdvertiseResId() {
        return advertiseResId;
    }

    public String getBuyCourseCount() {
        return buyCourseCount;
    }

    public String getClassStartTime() {
        return classStartTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getDuration() {
        return duration;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public boolean isClass() {
        return isClass;
    }

    /**
     * The accessor keeps the field's own spelling, so callers use issign_up() and setIssign_up()
     * as they stand.
     */
    public boolean issign_up() {
        return issign_up;
    }

    public void setAdvertiseResId(String advertiseResId) {
        this.advertiseResId = advertiseResId;
    }

    public void setBuyCourseCount(String buyCourseCount) {
        this.buyCourseCount = buyCourseCount;
    }

    public void setClassStartTime(String classStartTime) {
        this.classStartTime = classStartTime;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setIsClass(boolean isClass) {
        this.isClass = isClass;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIssign_up(boolean issign_up) {
        this.issign_up = issign_up;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }
}
