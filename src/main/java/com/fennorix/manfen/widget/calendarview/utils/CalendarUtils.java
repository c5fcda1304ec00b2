package com.fennorix.manfen.widget.calendarview.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date math of the calendar views. Months are 0-based (January is 0) and weeks start on Sunday,
 * the first column. Out-of-range months and days roll over, as Calendar does.
 */
public class CalendarUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month, day);
        return c;
    }

    public static int getMonthDays(int year, int month) {
        return calendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The weekday of the month's 1st as Calendar.DAY_OF_WEEK: 1 (Sunday) is the first column.
     */
    public static int getFirstDayWeek(int year, int month) {
        return calendar(year, month, 1).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Rows of the month grid: 6 when the leading cells and the days need more than 35 cells, else 5.
     */
    public static int getMonthRows(int year, int month) {
        return getFirstDayWeek(year, month) - 1 + getMonthDays(year, month) > 35 ? 6 : 5;
    }

    /**
     * The row of the month grid that holds the day, from 0.
     */
    public static int getWeekRow(int year, int month, int day) {
        return (getFirstDayWeek(year, month) - 2 + day) / 7;
    }

    /**
     * Weeks from the week holding the first date to the week holding the second: 1 for the next
     * week, -1 for the one before, 0 for the same week.
     */
    public static int getWeeksAgo(int lastYear, int lastMonth, int lastDay, int year, int month, int day) {
        return (int) ((weekStartDay(year, month, day) - weekStartDay(lastYear, lastMonth, lastDay)) / 7);
    }

    private static long weekStartDay(int year, int month, int day) {
        Calendar c = calendar(year, month, day);
        return c.getTimeInMillis() / DAY_MILLIS - (c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * Months from the first month to the second, across years: from December 2018 to January
     * 2019 is 1.
     */
    public static int getMonthsAgo(int lastYear, int lastMonth, int year, int month) {
        return (year - lastYear) * 12 + month - lastMonth;
    }
}
