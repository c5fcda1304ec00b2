package com.fennorix.manfen.widget.customlistview;

import android.widget.AbsListView;

/**
 * Told by a RefreshListView of scrolling, of a pull down to refresh and of reaching the end.
 */
public interface ListRefreshListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onRefresh();

    void onLoadMore();
}
