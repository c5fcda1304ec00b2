/*
 * Robolectric tests of DDScheduleActivity, opened after a sign-in once its lesson list has rows.
 * One test taps the current-lesson banner and a lesson row's buttons. Each screen started is
 * reduced by started() to "class videoId checklistId", so one assertEquals checks the target and
 * both extras. The other test pages the months with the arrows and with a week swipe and checks
 * the title and the week shown. It then computes, from the store's ddClasses rows of course 2101,
 * which days the month grid should mark, and compares them with DayGridView's private markedDates
 * set.
 */
package com.fennorix.manfen.business.classschedule;

import static com.fennorix.manfen.business.CourseScreens.await;
import static backend.AppSession.open;
import static backend.AppSession.tap;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.widget.calendarview.DayGridView;
import com.fennorix.manfen.widget.calendarview.month.MonthCalendarView;
import com.fennorix.manfen.widget.calendarview.month.MonthView;
import com.fennorix.manfen.widget.calendarview.utils.CalendarUtils;
import com.fennorix.manfen.widget.calendarview.week.WeekCalendarView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** The class schedule, its calendars, and live, playback and homework from a lesson. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private DDScheduleActivity activity;
    private RecyclerView list;

    @Before
    public void openSchedule() throws Exception {
        signIn("13800000001", "123456");
        activity = open(DDScheduleActivity.class, new Intent());
        list = activity.findViewById(R.id.rv_schedule);
        // The adapter may still be null while the schedule loads, hence the null check before the
        // count.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /**
     * An absent extra joins as "null". For example, the live room started from the banner gives
     * "…LiveNativeActivity null null".
     */
    private String started(ShadowActivity screen) {
        await(() -> screen.peekNextStartedActivity() != null);
        Intent next = screen.getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("videoId") + " " + next.getStringExtra("mChecklistId");
    }

    @Test
    public void lessonsJoinLivePlaybackAndHomework() {
        View banner = activity.findViewById(R.id.cl_signUp);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("整式的加减", ((TextView) activity.findViewById(R.id.tv_currentTitle)).getText().toString());
        ShadowActivity screen = shadowOf(activity);
        tap(activity.findViewById(R.id.tv_gotoVideo));
        assertEquals(LiveNativeActivity.class.getName() + " null null", started(screen));

        View row = list.findContainingItemView(withText(list, "有理数的加减"));
        tap(row.findViewById(R.id.iv_play_back));
        assertEquals(PlaybackNativeActivity.class.getName() + " V1 null", started(screen));
        tap(row.findViewById(R.id.iv_homework));
        assertEquals(PracticeSubjectActivity.class.getName() + " null 7001", started(screen));
    }

    private String title(Calendar month) {
        // Calendar.MONTH counts from 0, so month index 0 is written as 1月.
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    @Test
    public void arrowsAndSwipesPageTheMonthsAndTheMonthMarksLessonDays() throws Exception {
        TextView title = activity.findViewById(R.id.tv_topTitle);
        WeekCalendarView weeks = activity.findViewById(R.id.wcvCalendar);
        MonthCalendarView months = activity.findViewById(R.id.mcvCalendar);
        Calendar month = Calendar.getInstance();
        // Starting at day 1 keeps the month arithmetic below exact: adding a month to day 31 could
        // clamp to a shorter month's last day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        tap(activity.findViewById(R.id.iv_next));
        month.add(Calendar.MONTH, 1);
        assertEquals(title(month), title.getText().toString());
        DateTime first = new DateTime(month.getTimeInMillis()).withTimeAtStartOfDay();
        DateTime weekStart = weeks.getCurrentWeekView().getStartDate();
        // The week strip must show the week that holds the new month's first day: its start is on
        // or before that day and less than seven days before it.
        assertTrue(!weekStart.isAfter(first) && weekStart.plusDays(7).isAfter(first));
        // the week strip swiped back a week crosses into the month before
        weeks.setCurrentItem(weeks.getCurrentItem() - 1, false);
        month.add(Calendar.MONTH, -1);
        assertEquals(title(month), title.getText().toString());
        assertEquals(month.get(Calendar.MONTH), months.getCurrentMonthView().getMonth());

        // After the open/close toggle, a back arrow and a forward arrow must land on the same
        // month again.
        tap(activity.findViewById(R.id.layout_open_close));
        tap(activity.findViewById(R.id.iv_last));
        tap(activity.findViewById(R.id.iv_next));
        assertEquals(title(month), title.getText().toString());
        Set<String> expected = new HashSet<>();
        int year = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH);
        Calendar gridStart = (Calendar) month.clone();
        // Moves back getFirstDayWeek(year, m) - 1 days from the 1st. For example, a result of 3
        // starts the grid two days before the 1st.
        gridStart.add(Calendar.DAY_OF_MONTH, 1 - CalendarUtils.getFirstDayWeek(year, m));
        Calendar gridEnd = (Calendar) gridStart.clone();
        // The grid spans getMonthRows × 7 days, and gridEnd is the first day past it.
        gridEnd.add(Calendar.DAY_OF_MONTH, CalendarUtils.getMonthRows(year, m) * 7);
        for (JsonElement e : Backend.store().table("ddClasses")) {
            JsonObject lesson = e.getAsJsonObject();
            Calendar day = Calendar.getInstance();
            // A lesson's day is today moved by its startDays. Like gridStart, it keeps the current
            // time of day, so the before checks compare whole days.
            day.add(Calendar.DAY_OF_MONTH, lesson.get("startDays").getAsInt());
            if ("2101".equals(lesson.get("courseId").getAsString()) && !day.before(gridStart) && day.before(gridEnd)) {
                // Days are written as yyyyMMdd, the form markedDates must hold for the sets to be
                // equal.
                expected.add(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
            }
        }
        // markedDates is private, so it is read by reflection.
        Field marked = DayGridView.class.getDeclaredField("markedDates");
        marked.setAccessible(true);
        MonthView view = months.getCurrentMonthView();
        // Marks are set after the schedule loads, so the set is polled. An access failure counts
        // as not yet equal and keeps waiting.
        await(() -> {
            try {
                return expected.equals(marked.get(view));
            } catch (IllegalAccessException e) {
                return false;
            }
        });
        assertEquals(expected, marked.get(view));
    }
}
