/*
 * Adds download progress and finish callbacks to a load listener.
 */
package com.fennorix.manfen.business.synchrointerface;

import com.fennorix.android.base.LoadListener;

public interface SplashView extends LoadListener {
    void updateProgress(long transfer, long max);
    void finishView();
}
