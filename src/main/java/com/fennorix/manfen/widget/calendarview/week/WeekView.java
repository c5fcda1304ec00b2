/*
 * A one-row DayGridView whose seven cells are the days from its start date on, all shown and all
 * tappable, with taps passed to the owning WeekCalendarView.
 */
package com.fennorix.manfen.widget.calendarview.week;

import android.content.Context;

import com.fennorix.manfen.widget.calendarview.DayGridView;

import org.joda.time.DateTime;

import java.util.Calendar;

/**
 * One week, Sunday to Saturday, in a single row.
 */
public class WeekView extends DayGridView {
    private final WeekCalendarView calendarView;
    private final DateTime startDate;

    public WeekView(Context context, WeekCalendarView calendarView, DateTime startDate) {
        super(context);
        this.calendarView = calendarView;
        this.startDate = startDate;
    }

    /** The Sunday that starts the week. */
    public DateTime getStartDate() {
        return startDate;
    }

    @Override
    protected int getRows() {
        return 1;
    }

    @Override
    protected Calendar getCellDate(int cell) {
        Calendar date = Calendar.getInstance();
        date.clear();
        // Adding cell to the day of the month lets Calendar roll past the month's end: a week that
        // starts on the 30th of a 31-day month shows the 1st in cell 2.
        date.set(startDate.getYear(), startDate.getMonthOfYear() - 1, startDate.getDayOfMonth() + cell);
        return date;
    }

    @Override
    protected boolean isShownDay(int cell) {
        return true;
    }

    @Override
    protected void onDayClick(int year, int month, int day) {
        calendarView.onClickDate(year, month, day);
    }
}
