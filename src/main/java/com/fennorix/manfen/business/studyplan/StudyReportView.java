/*
 * Callbacks the study report presenter uses to hand course data and video tokens back to the
 * screen.
 */
package com.fennorix.manfen.business.studyplan;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.CourseExplanationBean;

public interface StudyReportView<E> extends BaseView {

    void onCourseExplanationLoaded(CourseExplanationBean bean);

    void onVideoReady(String token, String videoName, String videoCode);

    void onPlayTokenReady(String accessToken);
}
