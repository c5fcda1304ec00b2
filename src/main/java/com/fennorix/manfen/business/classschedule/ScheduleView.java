/*
 * Receives the presenter's results; SchedulePresenter passes showSchedule a DDScheduleBean or
 * null, and showSubmitResult either 1 or -1.
 */
package com.fennorix.manfen.business.classschedule;

import com.fennorix.android.base.BaseView;

public interface ScheduleView<T> extends BaseView {

    void showSubmitResult(int state);

    void showSchedule(T schedule);

    void showVideoToken(String token, String errorCode);

    void showPlayInfo(String playToken, String videoId);

    void showMessage(String message);

    void onClassFinished();

}
