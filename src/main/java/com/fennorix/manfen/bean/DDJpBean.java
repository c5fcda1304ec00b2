/*
 * A home page group of courses under one sub-content title, reusing the course list item shape of
 * CourseItemBean.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class DDJpBean implements Serializable {

    private String subContentTitle;
    private List<CourseItemBean.CourseListBean> courses;

    public String getSubContentTitle() {
        return subContentTitle;
    }

    public List<CourseItemBean.CourseListBean> getCourses() {
        return courses;
    }
}
