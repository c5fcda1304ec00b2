/*
 * Called by SwipeToLoadLayout once each time a refresh begins.
 */
package com.fennorix.manfen.widget.refreshrecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
