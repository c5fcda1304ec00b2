/*
 * Screen contract that HomePresenter2 drives: each method receives one request's result. Null
 * arguments stand for a failed request, and in the two result-code methods 1 means success and -1
 * means failure.
 */
package com.fennorix.manfen.business.homepage;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.CourseExplanationBean;
import com.fennorix.manfen.bean.DDHomeEntity;

public interface HomeView extends BaseView{
    void showToken(String content, String title);

    void showHomeEntity(DDHomeEntity ddHomeEntity);

    void showCourseExplanation(CourseExplanationBean bean);

    void onCourseJoined(String courseId);

    void showActivateResult(int resultCode);

    void showContent(String token, String expireCode);

    void onWeekPassLoaded();

    void showMessage(String message);

    void showPlanResult(int status);
}
