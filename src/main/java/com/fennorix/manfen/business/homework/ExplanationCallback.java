/*
 * Single-method interface through which a loaded CourseExplanationBean reaches its listener.
 */
package com.fennorix.manfen.business.homework;

import com.fennorix.manfen.bean.CourseExplanationBean;

/**
 * 答案解析的回调接口
 * */
public interface ExplanationCallback {
    void onExplanationLoaded(CourseExplanationBean bean);
}
