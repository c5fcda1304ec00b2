/*
 * Adds to BaseView the single callback that delivers an activation result.
 */
package com.fennorix.manfen.business.activecard;

import com.fennorix.android.base.BaseView;

public interface ActivationCardView<T> extends BaseView {

	public void showActivationResult(Object t);

}
