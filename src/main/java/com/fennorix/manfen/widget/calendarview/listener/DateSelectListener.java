package com.fennorix.manfen.widget.calendarview.listener;

/**
 * Told by a calendar view of a tapped day and of the day it selects on moving to another page.
 * Months are 0-based; week is the row of the day in its month grid, from 0.
 */
public interface DateSelectListener {
    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day, int week);
}
