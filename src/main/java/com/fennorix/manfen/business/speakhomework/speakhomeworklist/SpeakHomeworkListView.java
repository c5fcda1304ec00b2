/*
 * Screen contract that the list presenter calls with parsed course pages, the join access token
 * and sign-up success.
 */
package com.fennorix.manfen.business.speakhomework.speakhomeworklist;

import com.fennorix.android.base.BaseView;
import com.fennorix.manfen.bean.SpeakHomeworkBeanNew;

import java.util.List;

public interface SpeakHomeworkListView extends BaseView {

    void showNextPage(List<SpeakHomeworkBeanNew> otherCourses, List<SpeakHomeworkBeanNew> allCourses);

    /**
     * allCourses receives the other-course list before courses that are also class courses are
     * removed.
     */
    void showFirstPage(List<SpeakHomeworkBeanNew> classCourses, List<SpeakHomeworkBeanNew> otherCourses, List<SpeakHomeworkBeanNew> allCourses);

    void showAccessToken(String accessToken);

    /**报名成功*/
    void onSignUpSuccess(SpeakHomeworkBeanNew bean);
}
