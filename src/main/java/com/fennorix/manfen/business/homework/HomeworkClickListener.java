/*
 * Receives the row position and the class item when a homework entry's button is tapped.
 */
package com.fennorix.manfen.business.homework;

import com.fennorix.manfen.bean.BanCourseDetailsBean;

public interface HomeworkClickListener {
    void onHomeworkClick(int position, BanCourseDetailsBean.DdclassBean classBean);
}
