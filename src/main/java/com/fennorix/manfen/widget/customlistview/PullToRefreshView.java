package com.fennorix.manfen.widget.customlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.fennorix.manfen.widget.PullLayout;

/**
 * Wraps one scrolling child: pulling it down at its top asks the header listener to refresh, and
 * pulling it up at its bottom asks the footer listener for more. No new pull starts until the
 * running one is completed.
 */
public class PullToRefreshView extends PullLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean headerRefreshing;
    private boolean footerRefreshing;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
    }

    @Override
    protected boolean canPull(int mode) {
        return !headerRefreshing && !footerRefreshing
                && (mode == PULL_DOWN ? headerListener != null : footerListener != null);
    }

    @Override
    protected void onPull(int mode) {
        if (mode == PULL_DOWN) {
            headerRefreshing = true;
            headerListener.onHeaderRefresh(this);
        } else {
            footerRefreshing = true;
            footerListener.onFooterRefresh(this);
        }
    }
}
