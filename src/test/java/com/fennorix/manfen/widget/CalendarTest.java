/*
 * Robolectric tests of CalendarUtils' date arithmetic and of MonthCalendarView's paging and day
 * taps. Months are zero-based here, so 1 is February and 11 is December. Weekdays are counted from
 * 1 for Sunday, matching Sunday as the first column. The view test pages forward one month and
 * then taps day 15 at a point computed from those same utilities, recording listener events in a
 * list. The test then checks the page-change event and the click event it finds there.
 */
package com.fennorix.manfen.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennorix.manfen.widget.calendarview.listener.DateSelectListener;
import com.fennorix.manfen.widget.calendarview.month.MonthCalendarView;
import com.fennorix.manfen.widget.calendarview.month.MonthView;
import com.fennorix.manfen.widget.calendarview.utils.CalendarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void daysRowsWeeksAndMonths() {
        // Month 1 is February: 2020 is a leap year with 29 days and 2019 has 28.
        assertEquals(29, CalendarUtils.getMonthDays(2020, 1));
        assertEquals(28, CalendarUtils.getMonthDays(2019, 1));
        // 1 September 2019 was a Sunday (first column), 1 March 2019 a Friday.
        assertEquals(1, CalendarUtils.getFirstDayWeek(2019, 8));
        assertEquals(6, CalendarUtils.getFirstDayWeek(2019, 2));
        // September 2019 begins in column 0 and its 30 days fit in 5 rows. March 2019 begins in
        // column 5, so 5 + 31 = 36 cells need a sixth row.
        assertEquals(5, CalendarUtils.getMonthRows(2019, 8));
        assertEquals(6, CalendarUtils.getMonthRows(2019, 2));
        // Sunday 29 December 2019 starts the week that holds 4 January 2020.
        assertEquals(0, CalendarUtils.getWeeksAgo(2019, 11, 29, 2020, 0, 4));
        // The result counts Sunday-started weeks from the first date to the second. 4 January 2020
        // is in the same week as 29 December 2019, giving 0, while Sunday 5 January starts the
        // next week, giving 1.
        assertEquals(1, CalendarUtils.getWeeksAgo(2019, 11, 29, 2020, 0, 5));
        // Month -1 of 2020 is read as December 2019; 31 December falls one week before the week of
        // 5 January, giving -1.
        assertEquals(-1, CalendarUtils.getWeeksAgo(2020, 0, 5, 2020, -1, 31));
        assertEquals(1, CalendarUtils.getMonthsAgo(2018, 11, 2019, 0));
        // Months count from the first year and month to the second: December 2018 to January 2019
        // is 1, and January 2019 to December 2017 is -13.
        assertEquals(-13, CalendarUtils.getMonthsAgo(2019, 0, 2017, 11));
    }

    @Test
    public void monthCalendarPagesAndReportsTappedDay() {
        final List<int[]> events = new ArrayList<>();
        MonthCalendarView calendar = new MonthCalendarView(RuntimeEnvironment.getApplication());
        calendar.setOnCalendarClickListener(new DateSelectListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                events.add(new int[]{year, month, day});
            }

            @Override
            public void onPageChange(int year, int month, int day, int week) {
                events.add(new int[]{year, month, day, week});
            }
        });
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 600);
        int year = calendar.getCurrentMonthView().getYear(), month = calendar.getCurrentMonthView().getMonth();
        // Moving one page forward without animation fires onPageChange for the next month with day
        // 1, which becomes the first recorded event.
        calendar.setCurrentItem(calendar.getCurrentItem() + 1, false);
        // December wraps to January of the next year, e.g. month 11 of 2019 gives month 0 of 2020.
        int nextYear = month == 11 ? year + 1 : year, nextMonth = (month + 1) % 12;
        // Year and month are folded into one number so one assertion checks both; year 2020 with
        // month 0 gives 202000.
        assertEquals(nextYear * 100 + nextMonth, events.get(0)[0] * 100 + events.get(0)[1]);
        assertEquals(1, events.get(0)[2]);

        MonthView view = calendar.getCurrentMonthView();
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 600);
        // With w the 1-based weekday of the 1st, day 1 sits in cell w - 1 and day 15 in cell w - 1
        // + 14. For September 2019, w is 1 and the cell is 14, so row 2, column 0.
        int cell = CalendarUtils.getFirstDayWeek(nextYear, nextMonth) - 2 + 15;
        int rows = CalendarUtils.getMonthRows(nextYear, nextMonth);
        // At 700 px wide each of the 7 columns is 100 px, and the 600 px height is split by the
        // month's row count; adding 0.5 aims at the cell's centre. Cell 14 with 5 rows gives x 50
        // and y 300.
        float x = (cell % 7 + 0.5f) * 100, y = (cell / 7 + 0.5f) * 600 / rows;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point and time make a tap, whose event is the last one
        // recorded.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        int[] click = events.get(events.size() - 1);
        // A click event carries three values and a page change four, so length 3 shows the last
        // event is the click.
        assertEquals(3, click.length);
        assertEquals(nextYear * 10000 + nextMonth * 100 + 15, click[0] * 10000 + click[1] * 100 + click[2]);
    }
}
