/*
 * Wraps a timetable reply whose data holds the lessons as DDScheduleItemBean, the lesson shape
 * extended with course title and grouping fields.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class DDScheduleBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<DDScheduleItemBean> ddclass;

        public List<DDScheduleItemBean> getDdclass() {
            return ddclass;
        }
    }
}
