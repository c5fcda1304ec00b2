/*
 * Callback contract for a student-plan screen. It has one method for each kind of result: the
 * plan, week and load beans, a course explanation, several forms of message, and loading control.
 * It does not extend BaseView, so it declares its own error and loading methods.
 */
package com.fennorix.manfen.business.homepage;

import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.StudentPlanBean;
import com.fennorix.manfen.bean.StudentPlanLoadBean;
import com.fennorix.manfen.bean.StudentPlanWeekBean;

public interface StudentPlanView {
    void showPlan(StudentPlanBean planBean);
    void showPlanWeek(StudentPlanWeekBean weekBean);
    void showPlanLoad(StudentPlanLoadBean loadBean);
    void showCourseExplanation(CourseExplanationBean explanationBean);
    void showSingleMessage(String msg);
    void showTriple(String advId, String msg, String code);
    void showError(String msg);
    void hideLoading();
    void showNotice(String msg);
}
