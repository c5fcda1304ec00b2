/*
 * Wraps a homework reply whose data holds a list of courses in the same DdcourseBean shape as the
 * course details, so each entry carries its own lesson list.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class BanHomeWorkBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<BanCourseDetailsBean.DdcourseBean> ddcourse;

        public List<BanCourseDetailsBean.DdcourseBean> getDdcourse() {
            return ddcourse;
        }
    }
}
