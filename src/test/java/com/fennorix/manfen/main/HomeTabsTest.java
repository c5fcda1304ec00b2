/*
 * Robolectric tests of MainActivity's bottom tabs, backed by the Backend store. Before each test
 * the saved session is cleared and AppSession started, so every test begins signed out; each test
 * then signs in and builds MainActivity. Tests drive the screens by taps, RecyclerView rows,
 * dialogs and WebView bridge calls. They read the results from started intents, toasts, view texts
 * and the JSON rows in the store. Helpers lay lists out tall enough to bind many rows and join
 * their visible texts. They also wait for a named activity to start, clicking any dialog's
 * negative button while they wait.
 */
package com.fennorix.manfen.main;

import static backend.AppSession.await;
import static backend.AppSession.signIn;
import static backend.AppSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.PlanCheclistTrackBean;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppSession;
import backend.Backend;

/** MainActivity's tabs, the home tab, grade pick, plan, plan tab and report tab, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Before
    public void start() throws Exception {
        // Clearing the session before AppSession.start is what makes the first test see a guest
        // who is sent to login.
        UserSession.clearSession(RuntimeEnvironment.getApplication());
        AppSession.start();
    }

    @After
    public void stop() {
        Backend.stop();
    }

    private static JsonObject user(String id) {
        return Backend.store().user(id);
    }

    private static MainActivity main() throws Exception {
        // setup runs the activity through create, start and resume; idle then runs what those
        // callbacks posted to the main looper, such as the first data loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, joined. */
    private static String rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // An exact 1080 by 20000 px layout lets RecyclerView create and bind child views for every
        // row that fits in that height, not just the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder sb = new StringBuilder();
        // The result is each visible text followed by '|', in view order; two TextViews showing
        // "a" and "b" give "a|b|".
        collect(list, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only visible TextViews count, so hidden labels never match; Button extends TextView, so
        // button labels are included.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            // Children are visited depth-first in index order, so text order in the result follows
            // the view hierarchy.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static View row(View root, int listId, int position) {
        // rows is called for its layout, which binds the holders; findViewHolderForAdapterPosition
        // returns null for an unbound position, and then itemView throws NullPointerException.
        rows(root, listId);
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static java.lang.reflect.Method bridgeMethod(Object bridge, String name, Class<?> type) throws Exception {
        java.lang.reflect.Method m = bridge.getClass().getMethod(name, type);
        // getMethod finds only public methods, and setAccessible lets invoke work even when the
        // bridge's own class is not public.
        m.setAccessible(true);
        return m;
    }

    /** The row of a list that shows this text. */
    private static View rowWith(View root, int listId, String text) {
        rows(root, listId);
        RecyclerView list = root.findViewById(listId);
        // Only rows attached as children after the tall layout are searched, and the first whose
        // joined text contains the string is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            if (sb.indexOf(text) >= 0) {
                return list.getChildAt(i);
            }
        }
        // The failure message repeats all row texts, so a failing run shows what the list actually
        // held.
        throw new AssertionError(text + " not in " + rows(root, listId));
    }

    private static Intent nextStarted() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Dialog dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing, so a dismissed dialog reads as null.
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits for an activity of that name to start, going on past a "not on Wi-Fi" warning. */
    private static Intent started(Activity from, String name) throws InterruptedException {
        await(() -> {
            Dialog d = dialogShowing();
            // android.R.id.button2 is an AlertDialog's negative button; it is clicked on every
            // poll while such a dialog shows.
            if (d != null && d.findViewById(android.R.id.button2) != null) {
                d.findViewById(android.R.id.button2).performClick();
            }
            // peek leaves the intent queued and the name is matched as a suffix, so
            // "HomeWorkActivity" matches the full class name; the intent is then taken off the
            // queue below.
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith(name);
        });
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void tabsOneToFourSendAGuestToLogin() throws Exception {
        MainActivity main = main();
        // Each of the four non-home tabs starts LoginActivity for a guest, and each nextStarted
        // call takes that intent off the queue so the next tab is checked on its own.
        for (int tab : new int[]{R.id.ll_supermain_play, R.id.ll_supermain_report, R.id.ll_supermain_dangdang, R.id.ll_supermain_mine}) {
            tap(main.findViewById(tab));
            assertEquals("com.fennorix.manfen.business.login.LoginActivity", nextStarted().getComponent().getClassName());
        }
        signIn("13800000001", "123456");
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_content);
        tap(main.findViewById(R.id.ll_supermain_report));
        // Signed in, the report tab switches the pager to page 2 instead of starting login.
        assertEquals(2, pager.getCurrentItem());
        // the plan tab of a user without a plan customises one first, then opens on it
        UserSession.setIsCustomized("0");
        tap(main.findViewById(R.id.ll_supermain_play));
        await(() -> "1".equals(user("1001").get("isCustomized_v1").getAsString()));
        // Four seconds of main-looper time run the delayed work that moves the pager to page 1 and
        // loads the plan name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        await(() -> text(pager, R.id.tv_planName).equals("初一学习计划"));
    }

    /** Adds a row to a table of the stand-in's store. */
    private static void add(String table, String json) {
        // The JSON text is parsed into a JsonElement and appended to the named table's rows.
        Backend.store().table(table).add(com.google.gson.JsonParser.parseString(json));
    }

    @Test
    public void homeTabShowsUserGradeContentAdsReminderAndEntersALive() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = main();
        View home = main.findViewById(R.id.vp_content);
        // The home list fills asynchronously, so the header texts are read only after the course
        // row appears.
        await(() -> rows(home, R.id.dd_home_tb_ry).contains("初一数学同步课"));
        assertEquals("小明", text(home, R.id.tv_nickName));
        assertEquals("开通会员，畅学全部课程", text(home, R.id.tv_dd_home_vip_des));
        assertEquals("开通", text(home, R.id.btn_Renew));
        assertTrue(rows(home, R.id.dd_home_today_ry).contains("有理数"));
        assertTrue(rows(home, R.id.rv_jz).contains("学习方法讲座"));
        // the expired promotion's ad is left out
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rc_advertisement)).getAdapter().getItemCount());
        // the reminder comes when the home tab is shown again; 去完成 opens the homework
        tap(main.findViewById(R.id.ll_supermain_report));
        tap(main.findViewById(R.id.ll_supermain_homepager));
        // Here await is given the dialog lookup itself and hands back the dialog it finds, which
        // is then used directly.
        Dialog reminder = await(HomeTabsTest::dialogShowing);
        assertTrue(text(AppSession.seen(reminder.findViewById(R.id.tv_de)), R.id.tv_de).contains("2份作业"));
        tap(reminder.findViewById(R.id.btn_native_cancel));
        started(main, "HomeWorkActivity");
        // The reminder is dismissed so later dialogShowing calls find only the sign-up dialog.
        reminder.dismiss();

        // sign up for the maths course, then its first lesson (live now) opens the live screen
        rowWith(home, R.id.dd_home_tb_ry, "初一数学同步课").findViewById(R.id.btn_one_couser).performClick();
        await(() -> dialogShowing() != null && text(dialogShowing().getWindow().getDecorView(), R.id.tv_fail_title).equals("报名成功！"));
        dialogShowing().dismiss();
        rowWith(home, R.id.dd_home_tb_ry, "初一数学同步课").findViewById(R.id.btn_one_couser).performClick();
        assertEquals("L1011", started(main, "LiveNativeActivity").getStringExtra("classId"));
    }

    @Test
    public void aUserWithoutGradePicksOneAndTheHomeReloadsForIt() throws Exception {
        // The grade is blanked in the store before signIn, so the signed-in session starts without
        // a grade and the grade picker dialog is shown.
        user("1001").addProperty("gradeId", "");
        signIn("13800000001", "123456");
        MainActivity main = main();
        // the homework reminder may come up over it
        View grades = await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.rv_primary) != null).findFirst().orElse(null)).getWindow().getDecorView();
        // Position 4 is the fifth grade row; picking it stores gradeId "1005" for the user and in
        // the session, and the home list reloads with that grade's course.
        View fifth = row(grades, R.id.rv_primary, 4);
        assertEquals("五年级", text(fifth, R.id.tv_grade));
        fifth.performClick();
        await(() -> "1005".equals(user("1001").get("gradeId").getAsString()));
        View home = main.findViewById(R.id.vp_content);
        await(() -> rows(home, R.id.dd_home_tb_ry).contains("五年级语文同步课"));
        assertEquals("1005", UserSession.getGrade());
    }

    @Test
    public void customisePlanThenATaskChecksMembershipThenOpensPractice() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = main();
        View home = main.findViewById(R.id.vp_content);
        // The un-plan layout being visible means the user has no plan yet, so the customise button
        // can be pressed.
        await(() -> home.findViewById(R.id.layout_un_plan).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_coustom_plan).performClick();
        await(() -> "1".equals(user("1001").get("isCustomized_v1").getAsString()));
        // Four seconds of main-looper time let the delayed success toast and the plan list appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("定制成功！", ShadowToast.getTextOfLatestToast());
        await(() -> home.findViewById(R.id.layout_plan_list).getVisibility() == View.VISIBLE
                && ((RecyclerView) home.findViewById(R.id.rv_plan_list)).getAdapter().getItemCount() > 0);
        assertEquals("小明的学习计划", text(home, R.id.tv_plan_user_name));

        // member gate: no week pass, the buy dialog
        View group = row(home, R.id.rv_plan_list, 0);
        // Row 0 of the plan list is a group whose own rv_item list holds the tasks; row works on
        // the nested list because it searches from the view it is given.
        View task = row(group, R.id.rv_item, 0);
        task.performClick();
        await(() -> dialogShowing() != null && dialogShowing().findViewById(R.id.btn_native_cancel) != null);
        dialogShowing().findViewById(R.id.btn_native_cancel).performClick();
        // The dialog's btn_native_cancel leads to MemberCenterActivity, read from the
        // started-activity queue.
        assertEquals("com.fennorix.manfen.business.vipcenter.MemberCenterActivity", nextStarted().getComponent().getClassName());

        AppSession.setPaid("1001");
        // After setPaid the same task view, still attached, opens the practice instead of the
        // dialog.
        task.performClick();
        assertTrue(started(main, "PracticeSubjectActivity").getStringExtra("mChecklistId").startsWith("CK"));
    }

    @Test
    public void planTabMergesPastWeeksAndOpensOneAndItsRecommendedTabs() throws Exception {
        signIn("13800000002", "654321");
        MainActivity main = main();
        main.findViewById(R.id.ll_supermain_play).performClick();
        View plan = main.findViewById(R.id.vp_content);
        await(() -> text(plan, R.id.tv_planName).equals("五年级学习计划"));
        // Three rows are expected: week 3, week 4 and one merged row for weeks 1 and 2.
        await(() -> ((RecyclerView) plan.findViewById(R.id.rv_content)).getAdapter().getItemCount() == 3);
        String weeks = rows(plan, R.id.rv_content);
        // weeks 3 and 4 as they are, weeks 1-2 (no days sent) merged in one row at the end
        assertTrue(weeks, weeks.indexOf("第3周") < weeks.indexOf("第4周") && weeks.indexOf("第4周") < weeks.indexOf("第1周"));
        row(plan, R.id.rv_content, 2).performClick();
        // Clicking the merged row at position 2 expands it, so the list grows to four rows that
        // include the task name.
        await(() -> ((RecyclerView) plan.findViewById(R.id.rv_content)).getAdapter().getItemCount() == 4);
        weeks = rows(plan, R.id.rv_content);
        assertTrue(weeks, weeks.indexOf("第1周") < weeks.lastIndexOf("第2周") && weeks.contains("有理数的加法"));

        // the recommended tabs: videos under rb_student, exercises under rb_practice
        assertEquals("本周推荐", text(plan, R.id.tv_topTitle));
        plan.findViewById(R.id.rb_practice).performClick();
        assertTrue(rows(plan, R.id.rv_tab).contains("单元周练"));
        plan.findViewById(R.id.rb_student).performClick();
        assertTrue(rows(plan, R.id.rv_tab).contains("有理数的加法讲解"));
        AppSession.setPaid("1002");
        // With the week pass set, row 0 of the videos tab starts playback of V01.
        row(plan, R.id.rv_tab, 0).performClick();
        assertEquals("V01", started(main, "PlaybackNativeActivity").getStringExtra("videoId"));
        // a day task of this week: its questions (599206), then the practice
        View day = row(row(plan, R.id.rv_content, 0), R.id.rv_week, 0);
        row(row(day, R.id.rv_day, 0), R.id.rv_item, 0).performClick();
        assertEquals("CK01", started(main, "PracticeSubjectActivity").getStringExtra("mChecklistId"));
    }

    @Test
    public void reportTabLoadsTheReportPageAndItsCallsPlay() throws Exception {
        signIn("13800000002", "654321");
        MainActivity main = main();
        main.findViewById(R.id.ll_supermain_report).performClick();
        // Idling lets the tab switch load the report URL into the WebView before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = main.findViewById(R.id.web_buy);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/api/528034?") && url.contains("urlCode=31001"));
        String page;
        // try-with-resources closes the URL stream once the page is read.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("已完成 0/8 个任务") && page.contains("ManFenWeb.playDDVideo"));

        Object bridge = shadowOf(web).getJavascriptInterface("ManFenWeb");

        // Each bridge method takes one JSON string, and the fields given here become the extras
        // checked on the started intent.
        bridgeMethod(bridge, "playDDVideo", String.class).invoke(bridge,
                "{\"videoId\":\"V01\",\"classId\":\"P900-V-V01\",\"startTime\":\"0\",\"videoTitle\":\"t\",\"videoPurpose\":\"p\"}");
        Intent play = started(main, "PlaybackNativeActivity");
        assertEquals("V01", play.getStringExtra("videoId"));
        // Only the token's presence is checked, not its value.
        assertNotNull(play.getStringExtra("token"));

        // exercise: no week pass, the buy dialog instead of the practice
        bridgeMethod(bridge, "exercise", String.class).invoke(bridge,
                "{\"dayPlanId\":\"P900-3-1\",\"taskCode\":\"PAL0007\",\"taskContentId\":\"CK01\",\"taskId\":\"P900-3-1-CK01\"}");
        await(() -> dialogShowing() != null && dialogShowing().findViewById(R.id.btn_native_cancel) != null);
        dialogShowing().dismiss();
        // the page calls from the WebView's own bridge thread: the same buy dialog
        Thread bridgeThread = new Thread(() -> {
            try {
                bridgeMethod(bridge, "exercise", String.class).invoke(bridge,
                        "{\"dayPlanId\":\"P900-3-1\",\"taskCode\":\"PAL0007\",\"taskContentId\":\"CK01\",\"taskId\":\"P900-3-1-CK01\"}");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bridgeThread.start();
        // join makes the bridge call finish before await starts polling for the buy dialog.
        bridgeThread.join();
        await(() -> dialogShowing() != null && dialogShowing().findViewById(R.id.btn_native_cancel) != null);
        dialogShowing().dismiss();
        AppSession.setPaid("1002");
        bridgeMethod(bridge, "exercise", String.class).invoke(bridge,
                "{\"dayPlanId\":\"P900-3-1\",\"taskCode\":\"PAL0007\",\"taskContentId\":\"CK01\",\"taskId\":\"P900-3-1-CK01\"}");
        // After setPaid the same exercise call starts the practice with the task content id as
        // mChecklistId.
        assertEquals("CK01", started(main, "PracticeSubjectActivity").getStringExtra("mChecklistId"));
        bridgeMethod(bridge, "playKidVideo", String.class).invoke(bridge,
                "{\"videoId\":\"V01\",\"videoTitle\":\"t\",\"kid\":\"KP0101\",\"kidName\":\"k\"}");
        // playKidVideo passes the kid value as the sourceid extra of the playback intent.
        assertEquals("KP0101", started(main, "PlaybackNativeActivity").getStringExtra("sourceid"));
    }

    /** Starting one day's practice of a checklist leaves the start time of another day's practice of it alone. */
    @Test
    public void eachDayKeepsTheStartOfItsOwnPractice() throws Exception {
        signIn("13800000002", "654321");
        AppSession.setPaid("1002");
        MainActivity main = main();
        main.findViewById(R.id.ll_supermain_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object bridge = shadowOf((WebView) main.findViewById(R.id.web_buy)).getJavascriptInterface("ManFenWeb");
        java.lang.reflect.Method exercise = bridgeMethod(bridge, "exercise", String.class);
        // Day P900-3-3's practice is started first, and its recorded start time for checklist CK01
        // is saved.
        exercise.invoke(bridge, "{\"dayPlanId\":\"P900-3-3\",\"taskCode\":\"PAL0007\",\"taskContentId\":\"CK01\",\"taskId\":\"P900-3-3-CK01\"}");
        started(main, "PracticeSubjectActivity");
        String start = PlanCheclistTrackBean.getDDTrackBean("CK01", "P900-3-3").getChecklistStartTime();
        // The 5 ms pause means a start time taken by the later calls would most likely differ from
        // the saved one, so an overwrite would show.
        Thread.sleep(5);
        for (int i = 0; i < 2; i++) {
            // Each start for day P900-3-1 is taken off the queue by started, so the second call
            // waits for its own intent.
            exercise.invoke(bridge, "{\"dayPlanId\":\"P900-3-1\",\"taskCode\":\"PAL0007\",\"taskContentId\":\"CK01\",\"taskId\":\"P900-3-1-CK01\"}");
            started(main, "PracticeSubjectActivity");
        }
        assertEquals(start, PlanCheclistTrackBean.getDDTrackBean("CK01", "P900-3-3").getChecklistStartTime());
    }
}
