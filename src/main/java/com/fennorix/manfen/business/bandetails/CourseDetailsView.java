/*
 * Declares what a course-details view must render: the details and explanation beans, title and
 * content messages with an optional extra text, errors, and a loading state it can show and hide.
 */
package com.fennorix.manfen.business.bandetails;

import com.fennorix.manfen.bean.BanCourseDetailsBean;
import com.fennorix.manfen.bean.CourseExplanationBean;

public interface CourseDetailsView {

    void showCourseDetails(BanCourseDetailsBean bean);

    void showCourseExplanation(CourseExplanationBean bean);

    void showMessage(String title, String content);

    void showDetailedMessage(String title, String content, String extra);

    void showError(String msg);

    void showLoading();

    void hideLoading();
}
