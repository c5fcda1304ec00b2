/*
 * Robolectric tests of the course list screens, each run after a sign-in in the @Before method.
 * SynCourseListActivity holds one fragment per subject tab. The helpers tab() tap a tab and step
 * the pager's slide frame by frame, page() finds a tab's fragment view by class, and row() climbs
 * from a shown text up to the list's direct child. The boutique list is paged by pulls until a
 * toast says there is no more data, and a priced course is refused until the user is made a
 * member. The lecture list is paged by dragToEnd, and each row, on either page, must open its own
 * courseId.
 */
package com.fennorix.manfen.business.bandetails;

import static com.fennorix.manfen.business.CourseScreens.await;
import static com.fennorix.manfen.business.CourseScreens.click;
import static com.fennorix.manfen.business.CourseScreens.dialogWith;
import static backend.AppSession.open;
import static com.fennorix.manfen.business.CourseScreens.pull;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static backend.AppSession.tap;
import static com.fennorix.manfen.business.CourseScreens.texts;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.lecture.DDJzCourseListActivity;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppSession;
import backend.Backend;

/** On a phone screen: the course lists of a grade, enrolment from the subject tabs, paging, opening a course. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

    /**
     * Every test here needs the signed-in user 1001, whose sign-ups the store records.
     */
    @Before
    public void signedIn() throws Exception {
        signIn("13800000001", "123456");
    }

    @Test
    public void enrolFromTheSubjectList() {
        SynCourseListActivity activity = open(SynCourseListActivity.class, new Intent());
        View screen = activity.getWindow().getDecorView();
        await(() -> withText(screen, "初一数学周末培优班") != null);
        assertTrue(texts(screen).containsAll(Arrays.asList("数学", "英语", "语文", "物理", "化学")));
        // a tab the user comes back to loads its courses again
        tab(activity, "物理");
        tab(activity, "数学");
        // The subject's page is looked up by fragment class only after the tab switch, when the
        // pager has created that fragment.
        View math = page(activity, MathCourseFragment.class);
        tap(row(math.findViewById(R.id.rv_tab), "初一数学周末培优班"));
        // Tapping the row, not its button, opens the course details with courseId C104.
        assertEquals("C104", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
        // The sign-up button is found by its label inside the maths page only, so buttons of other
        // tabs are not hit.
        click(math, "报名学习");
        assertNotNull(dialogWith("报名成功！"));
        assertNotNull(Backend.store().find("signups", "courseId", "C104"));
    }

    @Test
    public void signUpResultCodes() {
        SynCourseListActivity activity = open(SynCourseListActivity.class, new Intent());
        tab(activity, "英语");
        click(page(activity, EnglishCourseFragment.class), "报名学习");
        View failed = dialogWith("报名失败");
        assertNotNull(failed);
        failed.findViewById(R.id.btn_native_cancel).performClick();
        // Cancelling the refusal dialog leads to the member centre.
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tab(activity, "语文");
        click(page(activity, ChinaCourseFragment.class), "报名学习");
        await(() -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
        // The table is expected to hold 2 sign-ups, so neither the English nor the Chinese refusal
        // added a row.
        assertEquals(2, Backend.store().table("signups").size());
    }

    @Test
    public void boutiqueListPagesAndItsPricedCourseIsRefusedUnpaid() {
        BoutiqueCourseListActivity activity = open(BoutiqueCourseListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.rv_tab);
        // The first page shows 10 courses.
        await(() -> list.getAdapter().getItemCount() == 10);
        pull(activity.findViewById(R.id.prsv), true);
        // page 2: the seed's 12 boutique courses and the home area's H301
        await(() -> list.getAdapter().getItemCount() == 13);
        pull(activity.findViewById(R.id.prsv), true);
        // A third pull finds nothing past page 2 and says so in a toast, leaving the count at 13.
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        tap(row(list, "初一数学精品课"));
        assertEquals("H301", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
        // The priced course's row shows its price, ¥199.00.
        assertNotNull(withText(row(list, "精品数学专题第1讲"), "¥199.00"));
        tap(row(list, "精品数学专题第1讲"));
        // The details screen is opened from the intent the list row started, so it receives the
        // row's own courseId.
        BanCourseDetailsActivity details = open(BanCourseDetailsActivity.class, shadowOf(activity).getNextStartedActivity());
        await(() -> withText(details.getWindow().getDecorView(), "精品数学专题第1讲") != null);
        tap(details.findViewById(R.id.bt_signup));
        View refused = dialogWith("该课程为付费课程，开通会员后即可报名学习");
        refused.findViewById(R.id.btn_native_cancel).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The unpaid attempt stored no sign-up for C200.
        assertNull(Backend.store().find("signups", "courseId", "C200"));
        // a member enrols
        AppSession.setPaid("1001");
        tap(details.findViewById(R.id.bt_signup));
        // The same button now succeeds, and a C200 sign-up appears once the request completes.
        await(() -> Backend.store().find("signups", "courseId", "C200") != null);
        assertNotNull(Backend.store().find("signups", "courseId", "C200"));
    }

    @Test
    public void eachLectureRowOpensItsOwnLectureOnEveryPage() {
        // Adds nine lectures, C311 to C319, of grade 1008. With the seeded rows, the list then
        // runs onto a second page that holds C319.
        for (int i = 1; i <= 9; i++) {
            Backend.store().table("ddCourses").add(JsonParser.parseString(
                    "{courseId: 'C31" + i + "', contentCode: '741200', gradeId: '1008', courseTitle: '讲座" + i + "'}"));
        }
        DDJzCourseListActivity activity = open(DDJzCourseListActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lv_taskdetaillist);
        // The seeded lecture's row carries the label 同步.
        assertNotNull(withText(row(list, "向日葵讲座：考前心态"), "同步"));
        tapRow(list, "向日葵讲座：考前心态");
        assertEquals("C301", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
        // scrolled to its end, the list loads page 2: C319 and the home area's H201
        dragToEnd(list);
        // A ListView with header or footer views counts them in its adapter, so they are added to
        // the 12 rows: 10 from page 1 plus C319 and H201 from page 2.
        await(() -> list.getAdapter().getCount() == 12 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // A second drag brings the bottom rows on screen before they are tapped.
        dragToEnd(list);
        tapRow(list, "学习方法讲座");
        assertEquals("H201", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
        tapRow(list, "讲座9");
        assertEquals("C319", shadowOf(activity).getNextStartedActivity().getStringExtra("courseId"));
    }

    /** The row of list that shows text, once it shows. */
    private static View row(View list, String text) {
        // Waits first, since the list may fill asynchronously. The loop then climbs from the
        // matching text view until its parent is the list, which gives the item view itself.
        await(() -> withText(list, text) != null);
        View row = withText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the row showing text as the list does: at the row's position. */
    private static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // Both the row's own click and the list's item click are fired, so a handler on either one
        // runs. getPositionForView counts header rows, matching the position the list would
        // report.
        tap(row);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Drags the list up by a screenful until it can scroll no further, then lets go. */
    private static void dragToEnd(ListView list) {
        // At most 10 drags, and it stops as soon as the list cannot scroll further down.
        for (int n = 0; n < 10 && list.canScrollVertically(1); n++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 500, 0));
            for (int y = 450; y >= 0; y -= 50) {
                // Moves from y 500 to 0 in 50-pixel steps, each stamped 1000 ms per pixel later:
                // 50 px over 50,000 ms is 1 px/s. The velocity is near zero, so the list moves by
                // the drag only and does not fling.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * (500 - y), MotionEvent.ACTION_MOVE, 20, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600000, MotionEvent.ACTION_UP, 20, 0, 0));
            // Runs the main-thread work the drag queued, such as a page load triggered at the end
            // of the list.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the tab with this title, then runs the pager's slide to its page frame by frame, as drawing would. */
    private static void tab(SynCourseListActivity activity, String title) {
        ((View) withText(activity.findViewById(R.id.tb_tab), title).getParent()).performClick();
        // Sixty frames of 16 ms advance the clock by 960 ms. Each computeScroll steps the pager's
        // scroller, so the slide ends on the tapped tab's page.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.findViewById(R.id.rv_tab).computeScroll();
        }
    }

    /**
     * Returns null when no fragment of that class exists yet, for example before its tab was
     * shown.
     */
    private static View page(SynCourseListActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }
}
