package com.fennorix.manfen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The gesture shared by the pull-to-refresh containers: dragging the content down while it is at
 * its top, or up while it is at its bottom, moves it with the finger, and letting go after more
 * than 60dp reports the pull (PULL_DOWN or PULL_UP) to onPull.
 */
public abstract class PullLayout extends LinearLayout {
    public static final int PULL_DOWN = 1;
    public static final int PULL_UP = 2;

    private final int touchSlop;
    private final float threshold;
    private float downY;
    private int dragMode;

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    /** The scrolling content that the pull moves; the first child unless a subclass says otherwise. */
    protected View getPullTarget() {
        return getChildAt(0);
    }

    /** Called when a pull past the threshold is let go. */
    protected abstract void onPull(int mode);

    /** Whether a pull in this mode may start now. */
    protected boolean canPull(int mode) {
        return true;
    }

    private boolean startDrag(float y) {
        View target = getPullTarget();
        float dy = y - downY;
        if (target == null) {
            return false;
        }
        if (dy > touchSlop && !target.canScrollVertically(-1) && canPull(PULL_DOWN)) {
            dragMode = PULL_DOWN;
        } else if (dy < -touchSlop && !target.canScrollVertically(1) && canPull(PULL_UP)) {
            dragMode = PULL_UP;
        }
        return dragMode != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragMode != 0 || startDrag(ev.getY());
            default:
                return dragMode != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getPullTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != 0 || startDrag(ev.getY())) {
                    target.setTranslationY((ev.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = dragMode;
                dragMode = 0;
                if (mode != 0) {
                    target.setTranslationY(0);
                    float dy = ev.getY() - downY;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (mode == PULL_DOWN ? dy : -dy) > threshold) {
                        onPull(mode);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
