/*
 * Callback delivering a result of unspecified type; receivers must cast it.
 */
package com.fennorix.manfen.business.video.listener;

public interface ResultListener {
	void onResult(Object results);
}
