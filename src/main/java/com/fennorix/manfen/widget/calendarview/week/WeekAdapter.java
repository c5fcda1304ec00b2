package com.fennorix.manfen.widget.calendarview.week;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.joda.time.LocalDate;

/**
 * The pages of a WeekCalendarView: page center is the current week, each page one week on.
 */
public class WeekAdapter extends PagerAdapter {
    static final int WEEK_COUNT = 5200;
    private final WeekCalendarView calendarView;
    private final LocalDate centerWeekStart;
    private final SparseArray<WeekView> views = new SparseArray<>();

    WeekAdapter(WeekCalendarView calendarView) {
        this.calendarView = calendarView;
        LocalDate today = new LocalDate();
        centerWeekStart = today.minusDays(today.getDayOfWeek() % 7);
    }

    /**
     * The page's WeekView, made when first asked for.
     */
    public WeekView getWeekView(int position) {
        WeekView view = views.get(position);
        if (view == null) {
            view = new WeekView(calendarView.getContext(), calendarView,
                    centerWeekStart.plusWeeks(position - WEEK_COUNT / 2).toDateTimeAtStartOfDay());
            views.put(position, view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return WEEK_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WeekView view = getWeekView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.remove(position);
    }
}
