/*
 * Robolectric tests on GlobalApplication cover homework lists, answering every question kind in
 * PracticeSubjectActivity, the class report and the explanations. Before each test AppSession
 * starts and user 13800000001 signs in, and the Backend stops after it. Two row helpers differ:
 * row() creates and binds a holder through the adapter without laying it out, while AppSession.row
 * takes a row shown on screen. fragment() returns the nth fragment of a type. stored() scans a
 * Backend table for a user's answer to a checklist and, optionally, to one topic. writeHomework()
 * opens the homework screen and taps write on a course row's first class, and the tests then
 * follow the intents it starts.
 */
package com.fennorix.manfen.business.homework;

import static backend.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fennorix.manfen.app.GlobalApplication;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.PlanExercisesTrackBean;
import com.fennorix.manfen.bean.PracticeTopicBean;
import com.fennorix.manfen.business.practice.ExerciseGuideActivity;
import com.fennorix.manfen.business.practice.OptionalWebAppInterface;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.AppSession;
import backend.Backend;

/** Homework lists, writing homework in the practice screen, the class report and explanations, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class HomeworkPracticeTest {
    @Before
    public void signIn() throws Exception {
        // The session must be started before signing in.
        AppSession.start();
        AppSession.signIn("13800000001", "123456");
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    /** The item view of a list row, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // The holder is new and detached from the list. Its view serves for reading text and for
        // performClick on listeners set while binding, but not for position-based list clicks.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps a view a user sees a second after the last tap: the app refuses taps less than a second apart. */
    private static void tap(View v) throws InterruptedException {
        // 1001 ms, not 1000, makes the gap strictly more than a second, and the guard runs on the
        // wall clock, so the test really waits.
        Thread.sleep(1001);
        AppSession.tap(v);
    }

    /** Taps row i of a list of a question page, as laid out on the screen. */
    private static void tapRow(PracticeSubjectActivity a, int page, int list, int i) {
        // Uses the laid-out row, so the tap reaches the handlers the list wired to its views.
        AppSession.tap(AppSession.row(page(a, page).findViewById(list), i));
    }

    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type, int index) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The post-increment compares before counting, and only fragments of the type count.
            // For example, index 1 returns the second match.
            if (type.isInstance(f) && n++ == index) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonObject stored(String table, String userId, String checklistId, String topicId) {
        // Iterates while holding the store's monitor, like the tracks check in the practice test,
        // so the scan does not interleave with other code that locks the store.
        synchronized (Backend.store()) {
            for (JsonElement e : Backend.store().table(table)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsString().equals(userId) && o.get("checklistId").getAsString().equals(checklistId)
                        && (topicId == null || o.get("topicId").getAsString().equals(topicId))) {
                    return o;
                }
            }
            return null;
        }
    }

    /** Opens the homework screen and taps "写作业" on the unfinished homework of course row `course`. */
    private HomeWorkActivity writeHomework(int course) throws Exception {
        // setup() takes the activity through create, start and resume, so its tab fragments exist.
        HomeWorkActivity home = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
        UnFinishHomeWorkFragment unfinished = fragment(home, UnFinishHomeWorkFragment.class, 0);
        RecyclerView courses = unfinished.getView().findViewById(R.id.rv_tab);
        await(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        // Each course row nests its own class list in rv_item, and the first class's write button
        // is tapped.
        View classRow = AppSession.row((RecyclerView) AppSession.row(courses, course).findViewById(R.id.rv_item), 0);
        AppSession.tap(classRow.findViewById(R.id.tv_gotoHomeWork));
        return home;
    }

    // The lists per user, writing a homework opens practice with its questions, a members-only one shows the dialog.
    @Test
    public void homeworkListsAndWrite() throws Exception {
        HomeWorkActivity home = writeHomework(0);
        // The await returns the started intent once there is one.
        Intent practice = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(PracticeSubjectActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("7001", practice.getStringExtra("mChecklistId"));
        assertEquals("3103", practice.getStringExtra("sectionId"));
        List<PracticeTopicBean> topics = PracticeTopicBean.getTopicsByCheckListIdandSection("7001", "3103");
        // Checklist 7001, section 3103 holds seven topics, and the seventh has main question 8100.
        assertEquals(7, topics.size());
        assertEquals("8100", topics.get(6).getMainQusId());

        FinishHomeWorkFragment finished = fragment(home, FinishHomeWorkFragment.class, 0);
        // Made visible, the finished tab loads its list as it would when the user switches to it.
        finished.setUserVisibleHint(true);
        RecyclerView done = finished.getView().findViewById(R.id.rv_tab);
        await(() -> done.getAdapter() != null && done.getAdapter().getItemCount() == 1);
        View finishedRow = row((RecyclerView) row(done, 0).findViewById(R.id.rv_item), 0);
        // The finished row reports the user's place, first.
        assertEquals("第1名完成作业，", text(finishedRow, R.id.tv_des));

        HomeWorkActivity vip = writeHomework(1);
        // The dialog is polled until the latest one carries tv_de, the members-only message.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_de) != null ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertEquals("该课程为会员专享，开通会员后即可做作业", ((TextView) dialog.findViewById(R.id.tv_de)).getText().toString());
        // A members-only homework opens no practice screen.
        assertEquals(null, shadowOf(vip).getNextStartedActivity());
    }

    /** Homework finished elsewhere leaves the unfinished list when the user comes back to it. */
    @Test
    public void finishedHomeworkLeavesTheUnfinishedList() throws Exception {
        ActivityController<HomeWorkActivity> controller = Robolectric.buildActivity(HomeWorkActivity.class).setup();
        View list = fragment(controller.get(), UnFinishHomeWorkFragment.class, 0).getView();
        RecyclerView courses = list.findViewById(R.id.rv_tab);
        await(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        // An answer sheet of user 1001 for every homework checklist marks all of them finished.
        for (JsonElement e : Backend.store().table("homework")) {
            JsonObject sheet = new JsonObject();
            sheet.addProperty("userId", "1001");
            sheet.addProperty("checklistId", e.getAsJsonObject().get("id").getAsString());
            Backend.store().table("answerSheets").add(sheet);
        }
        // Leaving and coming back runs stop, restart and resume, which reloads the unfinished
        // list.
        controller.pause().stop().restart().start().resume();
        await(() -> courses.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());
    }

    private static View page(PracticeSubjectActivity a, int index) {
        // Question pages are PractiseTitleItemsFragment instances in order, so index 0 is the
        // first question.
        return fragment(a, com.fennorix.manfen.business.practice.PractiseTitleItemsFragment.class, index).getView();
    }

    private static void jump(Context c, int page) {
        // A local broadcast jumptopage with page_index moves the practice screen to that page.
        android.support.v4.content.LocalBroadcastManager.getInstance(c)
                .sendBroadcast(new Intent("jumptopage").putExtra("page_index", page));
    }

    // Each kind answered in its page, graded on the device, sent per question and by the answer card, then the report.
    @Test
    public void practiceAllKindsAndSubmitTheCard() throws Exception {
        HomeWorkActivity home = writeHomework(0);
        Intent intent = await(() -> shadowOf(home).getNextStartedActivity());
        // The practice screen first starts its guide screen, which the two taps below step through
        // and close.
        PracticeSubjectActivity p = Robolectric.buildActivity(PracticeSubjectActivity.class, intent).setup().get();
        ExerciseGuideActivity guide = AppSession.open(ExerciseGuideActivity.class, shadowOf(p).getNextStartedActivity());
        AppSession.tap(guide.findViewById(R.id.btn_left));                             // the guide's two steps
        AppSession.tap(guide.findViewById(R.id.btn_right));
        assertTrue(guide.isFinishing());

        // Each question is answered and committed on its page, and the test then waits for the
        // stored answer of its topic, 8101 to 8106, before going on.
        tapRow(p, 0, R.id.rv_option, 0);                                               // single: A, right
        tap(page(p, 0).findViewById(R.id.tv_commit));
        await(() -> stored("homeworkAnswers", "1001", "7001", "8101"));
        GridView multi = page(p, 1).findViewById(R.id.gv_multiple_choice);             // multi: A and C, right
        // Options 0 and 2 are A and C. performItemClick takes the option view, its position and
        // its id.
        multi.performItemClick(AppSession.seen(multi.getChildAt(0)), 0, 0);
        multi.performItemClick(AppSession.seen(multi.getChildAt(2)), 2, 2);
        tap(page(p, 1).findViewById(R.id.tv_Answer));
        await(() -> stored("homeworkAnswers", "1001", "7001", "8102"));
        tapRow(p, 2, R.id.rv_option, 1);                                               // judge: ✗ on a true statement
        tap(page(p, 2).findViewById(R.id.tv_commit));
        await(() -> stored("homeworkAnswers", "1001", "7001", "8103"));
        tapRow(p, 3, R.id.rv_result, 0);                                               // blank 1: "am", right
        // The blank's web page does not run here, so its bridge call is made directly on a fresh
        // interface for key 70018104, and the idle afterwards runs the work it posted.
        new OptionalWebAppInterface(p, "70018104").popUserAnswer("0", "0", "");
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(p, 3, R.id.rv_result, 1);                                               // blank 2: "are", wrong
        new OptionalWebAppInterface(p, "70018104").popUserAnswer("2", "2", "");
        shadowOf(Looper.getMainLooper()).idle();
        tap(page(p, 3).findViewById(R.id.tv_commit));
        await(() -> stored("homeworkAnswers", "1001", "7001", "8104"));
        // The line question's result arrives the same way, as the JSON list of links its page
        // would send.
        new OptionalWebAppInterface(p, "70018105").lineResult(                          // line: every link right
                "[{\"id\":\"0\",\"result\":\"1\"},{\"id\":\"1\",\"result\":\"2\"},{\"id\":\"2\",\"result\":\"0\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        tap(page(p, 4).findViewById(R.id.tv_commit));
        await(() -> stored("homeworkAnswers", "1001", "7001", "8105"));
        // On a subjective question the first commit shows the reference answer, and
        // tv_answer_right then marks the answer right.
        tap(page(p, 5).findViewById(R.id.tv_commit));                        // subjective: reveal, then ✓
        tap(page(p, 5).findViewById(R.id.tv_answer_right));
        await(() -> stored("homeworkAnswers", "1001", "7001", "8106"));
        shadowOf(Looper.getMainLooper()).idle();
        // Topic 8107 is a sub-question. Its stored main content is the parent's reading material.
        assertEquals("<p>阅读材料：某日最高气温 5℃，最低气温 -3℃。</p>",
                PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection("7001", "8107", "3103").getMainContent());
        // The sub-question is answered but not committed. Jumping to page 8 leaves it and sets an
        // end time in its track.
        tapRow(p, 6, R.id.rv_option, 0);                                               // sub-question: answered, left for the card
        jump(p, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId("7001", "8107", "3103").getEndTime());

        // isRight per topic 8101 to 8106: single and multi right, judge and blanks wrong (blank 2
        // is wrong), line and subjective right.
        String[] expected = {"1", "1", "0", "0", "1", "1"};
        for (int i = 0; i < 6; i++) {
            assertEquals("topic 810" + (i + 1), expected[i], stored("homeworkAnswers", "1001", "7001", "810" + (i + 1)).get("isRight").getAsString());
        }
        // Submitting the answer card sends the still-open 8107, stores an answer sheet, finishes
        // practice and starts the report.
        tap(p.findViewById(R.id.tv_submit_result));
        Intent report = await(() -> shadowOf(p).getNextStartedActivity());
        assertEquals(BanCourseReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1", stored("homeworkAnswers", "1001", "7001", "8107").get("isRight").getAsString());
        assertNotNull(stored("answerSheets", "1001", "7001", null));
        assertTrue(p.isFinishing());
        // The track upload is polled under the store's monitor, since it arrives after the report
        // starts.
        await(() -> {
            synchronized (Backend.store()) {
                return Backend.store().table("tracks").toString().contains("8107");
            }
        });

        BanCourseReportActivity r = Robolectric.buildActivity(BanCourseReportActivity.class, report).setup().get();
        // 5 right of 7 (8101, 8102, 8105, 8106, 8107) is 71.4%, shown as 71%.
        await(() -> text(r.getWindow().getDecorView(), R.id.tv_right).startsWith("71%"));
        assertEquals("5/7\n答对", text(r.getWindow().getDecorView(), R.id.tv_rightNum));
        assertTrue(text(r.getWindow().getDecorView(), R.id.tv_rank).startsWith("本次答题，我排第1名"));
        RecyclerView ranking = r.findViewById(R.id.rv_rank);
        // Two ranked users, with 小红 in the second row.
        assertEquals(2, ranking.getAdapter().getItemCount());
        assertEquals("小红", text(row(ranking, 1), R.id.tv_name));
    }

    // The report computed from stored answers (score, verdict, ranking), then the explanations with the parent text.
    @Test
    public void reportAndExplanations() throws Exception {
        // A second account signs in, replacing the first user's session.
        AppSession.signIn("13800000002", "654321");
        HomeWorkActivity home = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
        FinishHomeWorkFragment finished = fragment(home, FinishHomeWorkFragment.class, 0);
        finished.setUserVisibleHint(true);
        RecyclerView done = finished.getView().findViewById(R.id.rv_tab);
        await(() -> done.getAdapter() != null && done.getAdapter().getItemCount() == 1);
        // The lock view of the first finished class row opens the report.
        row((RecyclerView) row(done, 0).findViewById(R.id.rv_item), 0).findViewById(R.id.tv_lock).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BanCourseReportActivity r = Robolectric.buildActivity(BanCourseReportActivity.class, intent).setup().get();
        View root = r.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_right).startsWith("71%"));
        assertEquals("5/7\n答对", text(root, R.id.tv_rightNum));
        // The description holds the verdict 基本掌握 and ends with the knowledge points.
        assertTrue(text(root, R.id.tv_des).contains("基本掌握"));
        assertTrue(text(root, R.id.tv_des).endsWith("有理数,有理数的加减"));
        // Only one user appears in this report's ranking.
        assertEquals(1, ((RecyclerView) r.findViewById(R.id.rv_rank)).getAdapter().getItemCount());

        r.findViewById(R.id.tv_lookExplain).performClick();
        Intent explain = shadowOf(r).getNextStartedActivity();
        assertEquals(HomeWorkExplanationActivity.class.getName(), explain.getComponent().getClassName());
        HomeWorkExplanationActivity e = Robolectric.buildActivity(HomeWorkExplanationActivity.class, explain).setup().get();
        // The explanations load the seven topics before paging to the last one.
        await(() -> PracticeTopicBean.getTopicsByCheckListIdandSection("7001", "3103").size() == 7);
        android.support.v4.view.ViewPager pager = e.findViewById(R.id.vp_content);
        // Page 6 is the seventh topic, 8107, whose parent text must be stored.
        pager.setCurrentItem(6);
        await(() -> "<p>阅读材料：某日最高气温 5℃，最低气温 -3℃。</p>".equals(
                PracticeTopicBean.getTopicByCheckListIdAndTopicIdSection("7001", "8107", "3103").getMainContent()));
        // The first explanation fragment reports one user who answered its question correctly.
        assertEquals("本题作答正确1人", text(fragment(e, HomeWorkExplanationItemFragment.class, 0).getView(), R.id.tv_right));
    }
}
