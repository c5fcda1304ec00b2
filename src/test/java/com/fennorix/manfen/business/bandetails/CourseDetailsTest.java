/*
 * Robolectric tests drive BanCourseDetailsActivity and SpeakHomeworkDetailsActivity against the
 * Backend store, mostly through CourseScreens helpers. A signed-in user signs up to course C104,
 * and the store then holds the sign-up under user 1001. Lesson rows of course 2101 start the live
 * room, the playback or the practice screen, and each started intent is taken from the shadow
 * activity before the next tap. A question-live is opened by classId, and its sign-up lands in a
 * different table. A sign-up refused for an ended session sends the user to LoginActivity.
 */
package com.fennorix.manfen.business.bandetails;

import static com.fennorix.manfen.business.CourseScreens.await;
import static backend.AppSession.open;
import static backend.AppSession.post;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static backend.AppSession.tap;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.speakhomework.speakhomeworkdetails.SpeakHomeworkDetailsActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** On a phone screen: a course's details; sign up, and from a lesson the live room, the playback and the homework. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {

    @Test
    public void signUpThenLessonsOpenLivePlaybackAndHomework() throws Exception {
        signIn("13800000001", "123456");
        BanCourseDetailsActivity open = open(BanCourseDetailsActivity.class, new Intent().putExtra("courseId", "C104"));
        // Course details load asynchronously, so the test waits for the course title before
        // touching the sign-up button.
        await(() -> withText(open.getWindow().getDecorView(), "初一数学周末培优班") != null);
        Button signup = open.findViewById(R.id.bt_signup);
        tap(signup);
        // A successful sign-up disables the button, so a disabled button marks the end of the
        // request.
        await(() -> !signup.isEnabled());
        assertEquals(open.getString(R.string.ban_signed_up), signup.getText().toString());
        // The sign-up row for C104 must belong to user 1001, the account signed in above.
        assertEquals("1001", Backend.store().find("signups", "courseId", "C104").get("userId").getAsString());

        BanCourseDetailsActivity course = open(BanCourseDetailsActivity.class, new Intent().putExtra("courseId", "2101"));
        RecyclerView lessons = course.findViewById(R.id.rv_class);
        await(() -> withText(lessons, "一元一次方程") != null);
        ShadowActivity screen = shadowOf(course);
        // Each lesson tap is followed by an await on peekNextStartedActivity, because the screen
        // may start only after a reply, and then getNextStartedActivity consumes that intent so
        // the next check sees only the next start.
        tap(lesson(lessons, "整式的加减"));
        await(() -> screen.peekNextStartedActivity() != null);
        Intent live = screen.getNextStartedActivity();
        assertEquals(LiveNativeActivity.class.getName(), live.getComponent().getClassName());
        // The live room needs a non-empty token extra, not just the right target screen.
        assertFalse(live.getStringExtra("token").isEmpty());
        tap(lesson(lessons, "有理数的加减"));
        await(() -> screen.peekNextStartedActivity() != null);
        Intent playback = screen.getNextStartedActivity();
        assertEquals(PlaybackNativeActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("V1", playback.getStringExtra("videoId"));
        // The notes icon inside the same lesson row opens homework practice for checklist 7001,
        // not the playback that the row itself opens.
        tap(lesson(lessons, "有理数的加减").findViewById(R.id.iv_notes));
        await(() -> screen.peekNextStartedActivity() != null);
        Intent practice = screen.getNextStartedActivity();
        assertEquals(PracticeSubjectActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("7001", practice.getStringExtra("mChecklistId"));
    }

    /** The home tab lists a question-live course's lesson among its question lives and opens it by classId (525010); the user signs up to it (521401). */
    @Test
    public void aQuestionLiveOfTheHomeTabShowsItsDetails() throws Exception {
        signIn("13800000001", "123456");
        SpeakHomeworkDetailsActivity live = open(SpeakHomeworkDetailsActivity.class, new Intent().putExtra("classId", "L4011"));
        TextView title = live.findViewById(R.id.tv_operationname);
        // The title is empty until the question-live's details arrive, so its length is the sign
        // of loading.
        await(() -> title.getText().length() > 0);
        assertEquals("周末作业讲评", title.getText().toString());
        tap(live.findViewById(R.id.bt_signup));
        // A question-live sign-up is stored in ptSignups, not in signups.
        await(() -> Backend.store().find("ptSignups", "courseId", "L4011") != null);
    }

    /** A sign-up refused for an ended session (a reply without a code) sends the user to log in again. */
    @Test
    public void signUpAfterTheSessionEndedOpensLogin() throws Exception {
        signIn("13800000001", "123456");
        BanCourseDetailsActivity open = open(BanCourseDetailsActivity.class, new Intent().putExtra("courseId", "C104"));
        await(() -> withText(open.getWindow().getDecorView(), "初一数学周末培优班") != null);
        // This call comes after the page has loaded, so the details open normally and only the
        // following sign-up meets the ended-session reply.
        post("590000");
        tap(open.findViewById(R.id.bt_signup));
        await(() -> shadowOf(open).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the parent of the title's TextView as the row, which holds only while the title sits
     * directly inside the row's layout.
     */
    private static View lesson(RecyclerView lessons, String title) {
        return (View) withText(lessons, title).getParent();
    }
}
