package com.fennorix.manfen.widget.calendarview.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fennorix.manfen.widget.calendarview.listener.DateSelectListener;
import com.fennorix.manfen.widget.calendarview.utils.CalendarUtils;

import java.util.Calendar;

/**
 * Pages through months, one MonthView a page, starting on the current month with 50 years on
 * either side. Reports tapped days and, on each page change, the new month's selected day.
 */
public class MonthCalendarView extends ViewPager {
    private static final int MONTH_COUNT = 1200;
    private final int startYear;
    private final int startMonth;
    private final SparseArray<MonthView> views = new SparseArray<>();
    private DateSelectListener listener;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        // Position MONTH_COUNT / 2 is the current month.
        startYear = today.get(Calendar.YEAR) - 50;
        startMonth = today.get(Calendar.MONTH);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MONTH_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view = getMonthView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                views.remove(position);
            }
        });
        setCurrentItem(MONTH_COUNT / 2, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    MonthView view = getMonthView(position);
                    int day = view.getSelectDay();
                    listener.onPageChange(view.getYear(), view.getMonth(), day,
                            CalendarUtils.getWeekRow(view.getYear(), view.getMonth(), day));
                }
            }
        });
    }

    private MonthView getMonthView(int position) {
        MonthView view = views.get(position);
        if (view == null) {
            int months = startMonth + position;
            view = new MonthView(getContext(), this, startYear + months / 12, months % 12);
            views.put(position, view);
        }
        return view;
    }

    public void setOnCalendarClickListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public MonthView getCurrentMonthView() {
        return getMonthView(getCurrentItem());
    }

    void onClickDate(int year, int month, int day) {
        if (listener != null) {
            listener.onClickDate(year, month, day);
        }
    }
}
