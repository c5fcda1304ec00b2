package com.fennorix.manfen.bean;

/**
 * A lesson of a synchronous course on the home page: the lesson shape of the course details.
 */
public class DDHomeTbClassItemBean extends BanCourseDetailsBean.DdclassBean {
}
