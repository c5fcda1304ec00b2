/*
 * Sets a WeekAdapter of 5200 weeks on itself and opens on its middle page, the current week. The
 * selectedColumn field links taps and paging: a tap records the tapped day's weekday column, and
 * each page change selects the day in that column of the new week, redraws that view, and reports
 * the day with its 0-based month and its row in the month grid.
 */
package com.fennorix.manfen.widget.calendarview.week;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fennorix.manfen.widget.calendarview.listener.DateSelectListener;
import com.fennorix.manfen.widget.calendarview.utils.CalendarUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Pages through weeks, one WeekView a page, starting on the current week with 50 years on either
 * side. Reports tapped days and, on each page change, the day of the new week in the weekday
 * column last tapped (today's at first).
 */
public class WeekCalendarView extends ViewPager {
    private final WeekAdapter weekAdapter;
    private DateSelectListener listener;
    private int selectedColumn;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekAdapter = new WeekAdapter(this);
        // Joda numbers Monday 1 to Sunday 7, so % 7 gives Sunday 0 through Saturday 6, the grid's
        // column order.
        selectedColumn = new LocalDate().getDayOfWeek() % 7;
        setAdapter(weekAdapter);
        setCurrentItem(WeekAdapter.WEEK_COUNT / 2, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                WeekView view = weekAdapter.getWeekView(position);
                DateTime date = view.getStartDate().plusDays(selectedColumn);
                view.setSelectDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
                view.invalidate();
                if (listener != null) {
                    // Joda months are 1-based, while the listener takes them 0-based.
                    int month = date.getMonthOfYear() - 1;
                    listener.onPageChange(date.getYear(), month, date.getDayOfMonth(),
                            CalendarUtils.getWeekRow(date.getYear(), month, date.getDayOfMonth()));
                }
            }
        });
    }

    public void setOnCalendarClickListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public WeekAdapter getWeekAdapter() {
        return weekAdapter;
    }

    public WeekView getCurrentWeekView() {
        return weekAdapter.getWeekView(getCurrentItem());
    }

    void onClickDate(int year, int month, int day) {
        // The month arrives 0-based from DayGridView, so 1 is added for Joda; a tap on a Tuesday,
        // for example, sets column 2.
        selectedColumn = new LocalDate(year, month + 1, day).getDayOfWeek() % 7;
        if (listener != null) {
            listener.onClickDate(year, month, day);
        }
    }
}
