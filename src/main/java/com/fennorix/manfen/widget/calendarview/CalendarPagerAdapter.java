package com.fennorix.manfen.widget.calendarview;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages of a calendar pager: count pages, each page's view made when first asked for and
 * dropped when its page is destroyed.
 */
public abstract class CalendarPagerAdapter<V extends View> extends PagerAdapter {
    private final int count;
    private final SparseArray<V> views = new SparseArray<>();

    protected CalendarPagerAdapter(int count) {
        this.count = count;
    }

    /** Makes the view of the page at position. */
    protected abstract V makeView(int position);

    /** The page's view, made when first asked for. */
    public V getView(int position) {
        V view = views.get(position);
        if (view == null) {
            view = makeView(position);
            views.put(position, view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        V view = getView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.remove(position);
    }
}
