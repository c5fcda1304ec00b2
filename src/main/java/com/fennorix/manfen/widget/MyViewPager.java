/*
 * ViewPager with swiping turned off, whose height fits its tallest child.
 */
package com.fennorix.manfen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
    /**
     * Starts true and nothing in this class changes it, so both touch methods return false and
     * pages change only through setCurrentItem.
     */
    private boolean mIsTouchLocked = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsTouchLocked ? false : super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return mIsTouchLocked ? false : super.onTouchEvent(ev);
    }

    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * Each child is measured with the given width and unlimited height, and the largest height is
     * forced as an exact spec, e.g. children of 300 and 500 px give 500; with no children the
     * pager is 0 tall.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height)
                height = h;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
