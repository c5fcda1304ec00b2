/*
 * Reply shape for a week of plans: data holds a list of day entries that reuse
 * StudentPlanBean.DayPlansBean, so a week is read with the same type as a single plan's days.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class StudentPlanWeekBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<StudentPlanBean.DayPlansBean> dayPlans;

        public List<StudentPlanBean.DayPlansBean> getDayPlans() {
            return dayPlans;
        }
    }
}
