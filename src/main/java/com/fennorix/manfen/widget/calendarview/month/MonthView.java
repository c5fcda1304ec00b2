/*
 * Supplies DayGridView with one month's grid: the row count from CalendarUtils, and each cell's
 * date as an offset from the weekday of the month's 1st, so leading and trailing cells roll into
 * the neighbouring months. Only cells inside the month count as shown, and taps go to the owning
 * MonthCalendarView.
 */
package com.fennorix.manfen.widget.calendarview.month;

import android.content.Context;

import com.fennorix.manfen.widget.calendarview.DayGridView;
import com.fennorix.manfen.widget.calendarview.utils.CalendarUtils;

import java.util.Calendar;

/**
 * One month (month 0-based) in 5 or 6 rows, with the neighbouring months' days greyed in the
 * leading and trailing cells. setHeight sets the height it asks of the pager.
 */
public class MonthView extends DayGridView {
    private final MonthCalendarView calendarView;
    private final int year;
    private final int month;
    private int height;

    public MonthView(Context context, MonthCalendarView calendarView, int year, int month) {
        super(context);
        this.calendarView = calendarView;
        this.year = year;
        this.month = month;
        // Each view keeps its own selection, which starts as today. Outside today's month it moves
        // to the 1st, with the month passed 1-based as setSelectDate expects.
        if (getSelectDay(year, month) == 0) {
            setSelectDate(year, month + 1, 1);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getSelectDay() {
        return getSelectDay(year, month);
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height from setHeight overrides the parent's; a height of 0 keeps the size the spec
        // offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                height > 0 ? height : MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected int getRows() {
        return CalendarUtils.getMonthRows(year, month);
    }

    @Override
    protected Calendar getCellDate(int cell) {
        Calendar date = Calendar.getInstance();
        date.clear();
        // With the 1st on a Wednesday (DAY_OF_WEEK 4), cell 0 gives day -2, which Calendar rolls
        // back into the previous month, and cell 3 gives day 1.
        date.set(year, month, cell - CalendarUtils.getFirstDayWeek(year, month) + 2);
        return date;
    }

    @Override
    protected boolean isShownDay(int cell) {
        int day = cell - CalendarUtils.getFirstDayWeek(year, month) + 2;
        return day >= 1 && day <= CalendarUtils.getMonthDays(year, month);
    }

    @Override
    protected void onDayClick(int year, int month, int day) {
        calendarView.onClickDate(year, month, day);
    }
}
