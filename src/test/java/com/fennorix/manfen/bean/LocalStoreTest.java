/*
 * Tests the LitePal-backed practice-answer and timing-track stores. The queries shown here filter
 * rows by the user id in UserSession as well as by their arguments. Each test saves rows for two
 * users and more than one homework type or section, then checks that a query returns only the
 * current user's matching rows. The finishing test switches the session user partway through to
 * show that a row of another user stays as it was.
 */
package com.fennorix.manfen.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fennorix.android.app.EduApplication;
import com.fennorix.android.util.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The local answer and timing-track stores the practice screens keep per user (LitePal). */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduApplication.class)
public class LocalStoreTest {

    /**
     * The queries read the user from UserSession, so every test starts as u1 and rows saved for u2
     * are decoys.
     */
    @Before
    public void setUp() {
        UserSession.setUserId("u1");
    }

    /**
     * Saves one topic row, always on checklist c1, so tests vary only by user, type, question and
     * position.
     */
    private static PracticeTopicBean topic(String user, String type, String questionId, int position) {
        PracticeTopicBean topic = new PracticeTopicBean();
        topic.setUserId(user);
        topic.setChecklistId("c1");
        topic.setHomeworkType(type);
        topic.setQuestionId(questionId);
        topic.setQuestionPostion(position);
        topic.save();
        return topic;
    }

    private static List<String> questionIds(List<PracticeTopicBean> topics) {
        List<String> ids = new ArrayList<>();
        for (PracticeTopicBean t : topics) {
            ids.add(t.getQuestionId());
        }
        return ids;
    }

    @Test
    public void answersComeBackPerUserAndTypeInPositionOrder() {
        // Saved out of position order (2, 0, 1) so the check below shows the results are sorted by
        // position, not by insert order.
        topic("u1", "1", "q3", 2);
        PracticeTopicBean first = topic("u1", "1", "q1", 0);
        topic("u1", "1", "q2", 1);
        topic("u1", "2", "q9", 0);
        topic("u2", "1", "q8", 0);
        // an answer is stored as the list's toString() and read back as JSON, as the questions do
        AnswerQuestionBean.AnswersBean.UserAnswerBean answer = new AnswerQuestionBean.AnswersBean.UserAnswerBean();
        answer.setId("2");
        answer.setRet("");
        answer.setCor("3");
        first.setUserAnswer(Collections.singletonList(answer).toString());
        first.save();

        // q9 (type 2) and q8 (user u2) are left out.
        assertEquals(Arrays.asList("q1", "q2", "q3"), questionIds(PracticeTopicBean.getQuestionByCheckListId("c1", "1")));
        // The third argument matches the position, so "0" finds q1.
        PracticeTopicBean read = PracticeTopicBean.getQuestionByQId("c1", "1", "0");
        // The answer was written from the nested AnswerQuestionBean type and is read back as this
        // package's UserAnswerBean; the checks show id and cor survive the trip.
        List<UserAnswerBean> answers = new Gson().fromJson(read.getUserAnswer(), new TypeToken<List<UserAnswerBean>>() {
        }.getType());
        assertEquals("2", answers.get(0).getId());
        assertEquals("3", answers.get(0).getCor());
        // Counts u1's four rows on c1 across both types; u2's row is left out.
        assertEquals(4, PracticeTopicBean.getTopicsCount("c1"));
        // A checklist with no rows gives null, not an empty list.
        assertNull(PracticeTopicBean.getQuestionByCheckListId("c2", "1"));
    }

    @Test
    public void finishingMarksOnlyThisUsersQuestionsOfThatType() {
        topic("u1", "1", "q1", 0);
        topic("u1", "2", "q2", 0);
        topic("u2", "1", "q3", 0);
        // Marks as finished only the rows matching checklist c1, type "1" and the session user u1.
        PracticeTopicBean.updataAllResultById("c1", "1");

        assertEquals("1", PracticeTopicBean.getQuestionByQId("c1", "1", "0").getIsFinished());
        assertNull(PracticeTopicBean.getQuestionByQId("c1", "2", "0").getIsFinished());
        UserSession.setUserId("u2");
        // As u2, that user's type-1 row is still unmarked.
        assertNull(PracticeTopicBean.getQuestionByQId("c1", "1", "0").getIsFinished());
    }

    @Test
    public void timingTracksAreFoundBySectionAndUser() {
        String[][] rows = {{"u1", "s1", "10"}, {"u1", "s2", "20"}, {"u2", "s3", "30"}};
        // Each row saves a checklist track and an exercise track with the same user, section and
        // duration; every exercise track uses topic t1.
        for (String[] row : rows) {
            PlanCheclistTrackBean checklist = new PlanCheclistTrackBean();
            checklist.setUserId(row[0]);
            checklist.setCheclistId("c1");
            checklist.setSectionId(row[1]);
            checklist.setDuration(row[2]);
            checklist.save();
            PlanExercisesTrackBean exercise = new PlanExercisesTrackBean();
            exercise.setUserId(row[0]);
            exercise.setCheclistId("c1");
            exercise.setTopicId("t1");
            exercise.setSectionId(row[1]);
            exercise.setDuration(row[2]);
            exercise.save();
        }
        assertEquals("20", PlanCheclistTrackBean.getDDTrackBean("c1", "s2").getDuration());
        // Section s3 belongs to u2, so u1 gets null.
        assertNull(PlanCheclistTrackBean.getDDTrackBean("c1", "s3"));
        assertEquals("20", PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistIdSectionId("c1", "t1", "s2").getDuration());
        // No row has topic t2.
        assertNull(PlanExercisesTrackBean.getTrackBeanByTopicIdAndChecklistId("c1", "t2"));
    }
}
