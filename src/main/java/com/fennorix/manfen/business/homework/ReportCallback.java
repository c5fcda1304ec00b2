/*
 * Callback that hands a loaded BanReportBean to its listener.
 */
package com.fennorix.manfen.business.homework;

import com.fennorix.manfen.bean.BanReportBean;

public interface ReportCallback {
    void onReport(BanReportBean visitVideoBean);
}
