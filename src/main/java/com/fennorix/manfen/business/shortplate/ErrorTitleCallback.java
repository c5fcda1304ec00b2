/*
 * Callback through which a view receives a loaded error-title result or a failure.
 */
package com.fennorix.manfen.business.shortplate;

import com.fennorix.android.base.BaseView;

public interface ErrorTitleCallback<E> extends BaseView {

    void onLoaded(E list);

    void onError();
}
