/*
 * Editable user profile made of strings: name, nick name, sex, birthday, phone, school, calss,
 * area code and name, introduction, picture resource id and weak course. Birthday and tel have
 * setters but no getters, so they can be filled for sending or storage but cannot be read back
 * through this class.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class MyBean implements Serializable {

    private String name;
    private String nickName;
    private String sex;
    private String birthday;
    private String tel;
    private String school;
    private String calss;
    /**
     * areaCode and areaName are set separately, and nothing here keeps them in step, so a caller
     * that changes one should also change the other.
     */
    private String areaCode;
    private String areaName;
    private String introduce;
    private String ppResId;
    private String weakCourse;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCalss() {
        return calss;
    }

    public void setCalss(String calss) {
        this.calss = calss;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPpResId() {
        return ppResId;
    }

    public void setPpResId(String ppResId) {
        this.ppResId = ppResId;
    }

    public String getWeakCourse() {
        return weakCourse;
    }

    public void setWeakCourse(String weakCourse) {
        this.weakCourse = weakCourse;
    }
}
