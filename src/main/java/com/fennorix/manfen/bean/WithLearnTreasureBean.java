/*
 * Holds one record of course, teacher, school, student, order and video values as plain String
 * fields, each reachable through its own getter and setter. Nothing is computed or checked here:
 * every value, including counts, prices and scores, is kept as the text it was given, and any
 * field never set stays null. The class implements Serializable and has only the implicit
 * no-argument constructor, so an instance can be created empty, filled field by field in any
 * order, and passed through Java serialization.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

/**
 * Every one of the 40 fields is a non-final String, so an instance is mutable: a reference held by
 * two components sees each later setter call made by either of them. No equals, hashCode or
 * toString is declared, so two instances holding the same values are still different objects under
 * the inherited identity rules.
 */
public class WithLearnTreasureBean implements Serializable{
    /**
     * 课程id
     */
    private String courseId;
    /**
     * 组织资源id
     */
    private String orgResId;
    /**
     * 课程标题
     */
    private String ptTitle;
    /**
     * 主题
     */
    private String theme;
    /**
     * 关联知识点
     */
    private String knowledgePoints;
    /**
     * 点播次数
     */
    private String playCount;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 学科id
     */
    private String subjectId;
    /**
     * 年级id
     */
    private String gradeId;
    /**
     * 班级id
     */
    private String classId;
    /**
     * 老师id
     */
    private String teacherId;
    /**
     * 课时资源id
     */
    private String courseResId;
    /**
     * 课程类型
     */
    private String courseType;
    /**
     * 讲次
     */
    private String courseIndex;
    /**
     * 课时
     */
    private String courseTime;
    /**
     * 专题
     */
    private String topics;
    /**
     * 价格
     */
    private String price;

    /**
     * 视频服务器唯一标识码
     */
    private String videoSystemCode;
    /**
     * 组织名称
     */
    private String orgName;
    /**
     * 老师昵称
     */
    private String teanickName;
    /**
     * 教师评分
     */
    private String teaEvaScore;
    /**
     * 教师点播数量
     */
    private String teaStudents;
    /**
     * 学校课程数量
     */
    private String schoolCourses;
    /**
     * 学校课程点播总数
     */
    private String schoolStudents;
    /**
     * 老师用户资源id
     */
    private String teaResId;
    /**
     * 老师名称
     */
    private String teaname;
    /**
     * 用户id
     */
    private String studentId;
    /**
     * 用户名称
     */
    private String usernickName;
    /**
     * 用户性别
     */
    private String userSex;
    /**
     * 用户资源ID
     */
    private String userResId;
    /**
     * 购买数量
     */
    private String buyCount;
    /**
     * 视频主键
     */
    private String videoId;
    /**
     * 学校
     */
    private String schoolId;
    /**
     * 商品类型
     */
    private String goodsType;
    /**
     * 视频销量总数
     */
    private String videoSales;
    /**
     * 订单id
     */
    private String orderId;
    /**
     * 销量
     */
    private String sales;
    /**
     * 学校老师
     */
    private String schoolTeachers;
    /**
     * 套题id
     */
    private String ptId;
    /**
     * 课程介绍 (HTML)
     */
    private String courseDespText;

    /**
     * Getters are in case-sensitive alphabetical order of field name, which is why getTeaStudents
     * comes before getTeacherId. Each returns the stored reference unchanged, so a field that was
     * never set yields null.
     */
    public String getBuyCount() {
        return buyCount;
    }

    public String getClassId() {
        return classId;
    }

    /**
     * The introductory text comes back exactly as it was set, markup included; nothing in this
     * class strips, escapes or validates the tags.
     */
    public String getCourseDespText() {
        return courseDespText;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseIndex() {
        return courseIndex;
    }

    public String getCourseResId() {
        return courseResId;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getKnowledgePoints() {
        return knowledgePoints;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgResId() {
        return orgResId;
    }

    /**
     * Play counts are text, so a caller that needs a number must parse them.
     * Integer.parseInt("12") gives 12, while null or text such as "12.0" makes it throw
     * NumberFormatException.
     */
    public String getPlayCount() {
        return playCount;
    }

    /**
     * The price keeps whatever text it was given, with no rounding or normalising. So "9.90" stays
     * "9.90", and as a String it is not equal to "9.9".
     */
    public String getPrice() {
        return price;
    }

    public String getPtId() {
        return ptId;
    }

    public String getPtTitle() {
        return ptTitle;
    }

    public String getSales() {
        return sales;
    }

    public String getSchoolCourses() {
        return schoolCourses;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolStudents() {
        return schoolStudents;
    }

    public String getSchoolTeachers() {
        return schoolTeachers;
    }

    /**
     * The id fields for student, teacher, teacher resource, user resource and the others are
     * independent; nothing here keeps them consistent with each other.
     */
    public String getStudentId() {
        return studentId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    /**
     * The score is stored as text, so comparing two scores with compareTo orders them as strings:
     * "10" sorts before "9" unless both are parsed first.
     */
    public String getTeaEvaScore() {
        return teaEvaScore;
    }

    public String getTeaResId() {
        return teaResId;
    }

    public String getTeaStudents() {
        return teaStudents;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeaname() {
        return teaname;
    }

    public String getTeanickName() {
        return teanickName;
    }

    public String getTheme() {
        return theme;
    }

    public String getTopics() {
        return topics;
    }

    public String getUserResId() {
        return userResId;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUsernickName() {
        return usernickName;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * videoSales, sales and buyCount are three separate fields with no link between them; setting
     * one leaves the other two as they were.
     */
    public String getVideoSales() {
        return videoSales;
    }

    public String getVideoSystemCode() {
        return videoSystemCode;
    }

    /**
     * Setters follow the same order as the getters and assign without any check. Null, empty or
     * non-numeric text is accepted and silently replaces the earlier value.
     */
    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseDespText(String courseDespText) {
        this.courseDespText = courseDespText;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseIndex(String courseIndex) {
        this.courseIndex = courseIndex;
    }

    public void setCourseResId(String courseResId) {
        this.courseResId = courseResId;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setKnowledgePoints(String knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgResId(String orgResId) {
        this.orgResId = orgResId;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    /**
     * A price such as "abc" or "-1" is stored as given; any validation has to happen before this
     * call or where the value is read.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setPtId(String ptId) {
        this.ptId = ptId;
    }

    public void setPtTitle(String ptTitle) {
        this.ptTitle = ptTitle;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setSchoolCourses(String schoolCourses) {
        this.schoolCourses = schoolCourses;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolStudents(String schoolStudents) {
        this.schoolStudents = schoolStudents;
    }

    public void setSchoolTeachers(String schoolTeachers) {
        this.schoolTeachers = schoolTeachers;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTeaEvaScore(String teaEvaScore) {
        this.teaEvaScore = teaEvaScore;
    }

    public void setTeaResId(String teaResId) {
        this.teaResId = teaResId;
    }

    public void setTeaStudents(String teaStudents) {
        this.teaStudents = teaStudents;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeaname(String teaname) {
        this.teaname = teaname;
    }

    public void setTeanickName(String teanickName) {
        this.teanickName = teanickName;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setUserResId(String userResId) {
        this.userResId = userResId;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public void setUsernickName(String usernickName) {
        this.usernickName = usernickName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoSales(String videoSales) {
        this.videoSales = videoSales;
    }

    /**
     * No setter touches any field but its own, so a partly filled instance is normal, and readers
     * should expect null in any field that was not set.
     */
    public void setVideoSystemCode(String videoSystemCode) {
        this.videoSystemCode = videoSystemCode;
    }
}
