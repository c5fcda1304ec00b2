package com.fennorix.manfen.widget.calendarview.week;

import com.fennorix.manfen.widget.calendarview.CalendarPagerAdapter;

import org.joda.time.LocalDate;

/**
 * The pages of a WeekCalendarView: page center is the current week, each page one week on.
 */
public class WeekAdapter extends CalendarPagerAdapter<WeekView> {
    static final int WEEK_COUNT = 5200;
    private final WeekCalendarView calendarView;
    private final LocalDate centerWeekStart;

    WeekAdapter(WeekCalendarView calendarView) {
        super(WEEK_COUNT);
        this.calendarView = calendarView;
        LocalDate today = new LocalDate();
        centerWeekStart = today.minusDays(today.getDayOfWeek() % 7);
    }

    /**
     * The page's WeekView, made when first asked for.
     */
    public WeekView getWeekView(int position) {
        return getView(position);
    }

    @Override
    protected WeekView makeView(int position) {
        return new WeekView(calendarView.getContext(), calendarView,
                centerWeekStart.plusWeeks(position - WEEK_COUNT / 2).toDateTimeAtStartOfDay());
    }
}
