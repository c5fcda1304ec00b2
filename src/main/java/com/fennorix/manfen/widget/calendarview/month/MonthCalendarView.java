/*
 * Builds a 1200-page pager whose adapter makes each MonthView from its position, read as a count
 * of months after a fixed start month, and jumps to the middle page without animation. A
 * page-change listener reads the new page's view, which the adapter makes if it does not exist
 * yet, and reports its year, month, selected day and that day's grid row. MonthViews report taps
 * back through onClickDate, which forwards them to the listener.
 */
package com.fennorix.manfen.widget.calendarview.month;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fennorix.manfen.widget.calendarview.CalendarPagerAdapter;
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
    private final CalendarPagerAdapter<MonthView> pages;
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
        setAdapter(pages = new CalendarPagerAdapter<MonthView>(MONTH_COUNT) {
            @Override
            protected MonthView makeView(int position) {
                // Positions count months from the start: with startMonth 3 and position 600,
                // months is 603, so the page shows startYear + 50 and month 3.
                int months = startMonth + position;
                return new MonthView(getContext(), MonthCalendarView.this, startYear + months / 12, months % 12);
            }
        });
        setCurrentItem(MONTH_COUNT / 2, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    MonthView view = pages.getView(position);
                    // The view's own selected day: today in the current month, the 1st in other
                    // months until a tap changes it.
                    int day = view.getSelectDay();
                    listener.onPageChange(view.getYear(), view.getMonth(), day,
                            CalendarUtils.getWeekRow(view.getYear(), view.getMonth(), day));
                }
            }
        });
    }

    public void setOnCalendarClickListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public MonthView getCurrentMonthView() {
        return pages.getView(getCurrentItem());
    }

    void onClickDate(int year, int month, int day) {
        if (listener != null) {
            listener.onClickDate(year, month, day);
        }
    }
}
