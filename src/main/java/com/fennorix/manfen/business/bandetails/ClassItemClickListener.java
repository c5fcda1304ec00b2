/*
 * Receives BanCourseAdapter taps with the position and session: one callback for the row or replay
 * icon, one for the notes icon.
 */
package com.fennorix.manfen.business.bandetails;

import com.fennorix.manfen.bean.BanCourseDetailsBean;

public interface ClassItemClickListener {
    void onClassClick(int position, BanCourseDetailsBean.DdclassBean dBean);
    void onNotesClick(int position, BanCourseDetailsBean.DdclassBean dBean);

}
