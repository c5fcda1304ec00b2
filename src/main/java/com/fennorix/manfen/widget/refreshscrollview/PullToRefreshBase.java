package com.fennorix.manfen.widget.refreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fennorix.manfen.widget.PullLayout;

/**
 * Holds a scrolling view made by the subclass. A pull down at its top (mode 1) or up at its bottom
 * (mode 2) calls the OnRefreshListener; getCurrentMode tells which, until onRefreshComplete.
 * A new pull may start at any time.
 */
public abstract class PullToRefreshBase<T extends View> extends PullLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final T refreshableView;
    private OnRefreshListener onRefreshListener;
    private int currentMode;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** 1 while refreshing from a pull down, 2 from a pull up, 0 when no refresh runs. */
    public int getCurrentMode() {
        return currentMode;
    }

    public void onRefreshComplete() {
        currentMode = 0;
    }

    @Override
    protected View getPullTarget() {
        return refreshableView;
    }

    @Override
    protected boolean canPull(int mode) {
        return onRefreshListener != null;
    }

    @Override
    protected void onPull(int mode) {
        currentMode = mode;
        onRefreshListener.onRefresh();
    }
}
