/*
 * Contract for a view that receives a single integer count result.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import com.fennorix.android.base.BaseView;

public interface AddWrongCountView extends BaseView {
    void onCountResult(int count);
}
