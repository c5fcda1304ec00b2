/*
 * Declares how a view shows one course item bean, an error message and a loading state.
 */
package com.fennorix.manfen.business.bandetails;

import com.fennorix.manfen.bean.CourseItemBean;

public interface CourseItemView {

    void showCourseItem(CourseItemBean bean);

    void showError(String msg);

    void showLoading();
}
