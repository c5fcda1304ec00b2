package com.fennorix.manfen.widget.refreshrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennorix.manfen.R;
import com.fennorix.manfen.widget.PullLayout;

/**
 * Holds the list with id swipe_target. Pulling it down at its top, or setRefreshing(true), starts a
 * refresh; pulling it up at its bottom, or setLoadingMore(true), starts loading more. Each start
 * calls its listener once, until setRefreshing(false) / setLoadingMore(false) ends it.
 */
public class SwipeToLoadLayout extends PullLayout {
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        if (start && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    protected View getPullTarget() {
        View target = findViewById(R.id.swipe_target);
        return target != null ? target : getChildAt(0);
    }

    @Override
    protected boolean canPull(int mode) {
        return !refreshing && !loadingMore;
    }

    @Override
    protected void onPull(int mode) {
        if (mode == PULL_DOWN) {
            setRefreshing(true);
        } else {
            setLoadingMore(true);
        }
    }
}
