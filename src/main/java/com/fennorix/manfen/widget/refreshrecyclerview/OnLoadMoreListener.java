/*
 * Called by SwipeToLoadLayout once each time loading more begins.
 */
package com.fennorix.manfen.widget.refreshrecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
