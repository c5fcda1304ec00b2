package com.fennorix.manfen.widget.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks its ListRefreshListener to refresh when pulled down more than 60dp at its
 * top, and to load more when scrolled to its last row, while the footer says whether more is
 * coming. Each is switched on by setPullEnabled, and none starts again until onRefreshComplete.
 * Its first row is the refresh header, which shows while a refresh runs: the adapter's rows
 * start at list position 1.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private ListRefreshListener listener;
    private boolean pullRefreshEnabled;
    private boolean loadMoreEnabled;
    private boolean busy;
    private boolean noMoreData;
    private boolean refreshing;
    private float downY = -1;
    private TextView footer;
    private final TextView header;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        header.setText("正在刷新...");
        header.setVisibility(GONE);
        FrameLayout headerRow = new FrameLayout(context);
        headerRow.addView(header);
        addHeaderView(headerRow, null, false);
    }

    public void setPullEnabled(boolean pullRefresh, boolean loadMore) {
        this.pullRefreshEnabled = pullRefresh;
        this.loadMoreEnabled = loadMore;
        if (loadMore && footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            addFooterView(footer, null, false);
            updateFooter();
        }
    }

    public void setOnRefreshListener(ListRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the running refresh or load, so the next one may start. */
    public void onRefreshComplete() {
        busy = false;
        refreshing = false;
        updateFooter();
    }

    /** The list holds every row: no more loads until setHasMoreData. */
    public void setNoMoreData() {
        noMoreData = true;
        updateFooter();
    }

    public void setHasMoreData() {
        noMoreData = false;
        updateFooter();
    }

    private void updateFooter() {
        header.setVisibility(refreshing ? VISIBLE : GONE);
        if (footer != null) {
            footer.setText(noMoreData ? "没有更多数据了" : busy ? "正在加载..." : "上拉加载更多");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreEnabled && !busy && !noMoreData
                && listener != null && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            busy = true;
            updateFooter();
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (downY >= 0 && ev.getY() - downY > threshold && pullRefreshEnabled && !busy
                        && listener != null && !canScrollVertically(-1)) {
                    busy = true;
                    refreshing = true;
                    noMoreData = false;
                    updateFooter();
                    listener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
