/*
 * View contract for homework screens, receiving homework data, explanation data, error text and a
 * signal that a request has finished.
 */
package com.fennorix.manfen.business.homework;

import com.fennorix.manfen.bean.BanHomeWorkBean;
import com.fennorix.manfen.bean.CourseExplanationBean;

public interface HomeworkView {
    void showHomeWork(BanHomeWorkBean banHomeWorkBean);
    void showExplanation(CourseExplanationBean courseExplanationBean);
    void showError(String errorMessage);
    void onRequestFinished();
}
