/*
 * View contract for the student plan; HomePresenter2 calls showStudentPlan with a
 * StudentPlanHomeBean, or with null.
 */
package com.fennorix.manfen.business.homepage;

import com.fennorix.android.base.BaseView;

public interface StudentPlanDataView<V> extends BaseView {
    void showStudentPlan(Object data);
    void showPlanError(Object data);
}
