/*
 * Walks one student through the speak-homework flow on a single course-list screen, with the list,
 * the live room and the detail page sharing the signed-in session and the backend store. Three
 * sign-up buttons each get a different answer, and only the accepted one writes a row. The user
 * then enters a running class, chats with one blank message in the middle, and checks the chat
 * list and the bullet overlay. Back on the list, a class that has not started only shows a toast.
 * Tapping a row opens its detail page, whose button leads into the live room.
 */
package com.fennorix.manfen.business.speakhomework;

import static com.fennorix.manfen.business.CourseScreens.await;
import static com.fennorix.manfen.business.CourseScreens.dialogWith;
import static backend.AppSession.open;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.speakhomework.speakhomeworkdetails.SpeakHomeworkDetailsActivity;
import com.fennorix.manfen.business.speakhomework.speakhomeworklist.SpeakHomeworkActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.talkfun.sdk.HtSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Speak-homework courses, sign-up and its result codes, the live class and its chat, 上课 before the start, and a course's detail. */
@RunWith(RobolectricTestRunner.class)
public class SpeakHomeworkTest {

    @Test
    public void signUpCodesLiveClassAndDetail() throws Exception {
        // The sign-up row checked later is stored under userId 1001, and that id comes from this
        // signed-in account.
        signIn("13800000001", "123456");
        SpeakHomeworkActivity courses = open(SpeakHomeworkActivity.class, new Intent().putExtra("directGuide", "1008"));
        ListView mine = courses.findViewById(R.id.lv_class);
        ListView others = courses.findViewById(R.id.lv_signup);
        // getChildCount counts only views that have been laid out, so the fixed indices 0 to 2
        // used below work only after all three rows are on screen.
        await(() -> others.getChildCount() == 3);
        assertNotNull(withText(mine, "错题直播：正在上课"));

        // Rows keep the backend's order: row 1 is refused for lack of privilege, row 2 because it
        // is full, and row 0 succeeds.
        others.getChildAt(1).findViewById(R.id.bt_signup).performClick();
        assertNotNull(dialogWith(courses.getString(R.string.dialog_no_privilege)));
        others.getChildAt(2).findViewById(R.id.bt_signup).performClick();
        assertNotNull(dialogWith("报名人数已满"));
        others.getChildAt(0).findViewById(R.id.bt_signup).performClick();
        await(() -> courses.getString(R.string.speak_signup_success).equals(ShadowToast.getTextOfLatestToast()));
        // Only the accepted sign-up is stored, so P1 has a ptSignups row for user 1001 and P3 has
        // none.
        assertEquals("1001", Backend.store().find("ptSignups", "courseId", "P1").get("userId").getAsString());
        assertNull(Backend.store().find("ptSignups", "courseId", "P3"));

        // One shadow is kept for the course screen, so both the class launch and the later detail
        // launch come off the same started-activity queue.
        ShadowActivity screen = shadowOf(courses);
        mine.getChildAt(0).findViewById(R.id.bt_class).performClick();
        // Peeking leaves the intent in the queue, so getNextStartedActivity on the next line can
        // still take it.
        await(() -> screen.peekNextStartedActivity() != null);
        // The room is built from the exact intent the list sent, and setup runs it through to
        // resume. The controller is kept so the room can be torn down at the end.
        ActivityController<LiveNativeActivity> room = Robolectric.buildActivity(LiveNativeActivity.class, screen.getNextStartedActivity()).setup();
        LiveNativeActivity live = room.get();
        ListView chat = live.findViewById(R.id.lv_chat);
        // A non-null video id shows the room has joined the SDK session, and chat is sent only
        // after that.
        await(() -> HtSdk.getInstance().getVideoId() != null);
        // Three sends go out, but the middle one is a single space, so only two messages are
        // expected in the chat and in the bullet overlay.
        for (String text : new String[]{"老师好", " ", "我懂了"}) {
            ((EditText) live.findViewById(R.id.et_chat_input)).setText(text);
            live.findViewById(R.id.bt_chat_send).performClick();
        }
        await(() -> chat.getAdapter().getCount() >= 2);
        // The wait allows two or more entries and this line asks for exactly two, so a stored
        // blank message fails the test instead of being waited past.
        assertEquals(2, chat.getAdapter().getCount());
        assertNotNull(withText(chat, "小明：我懂了"));
        List<String> bullets = new ArrayList<>();
        ((DanmakuView) live.findViewById(R.id.danmaku_view)).getDanmakus().items().forEach(d -> bullets.add(d.b.toString()));
        assertEquals(Arrays.asList("老师好", "我懂了"), bullets);
        // Pauses, stops and destroys the room, so the test carries on against the course list
        // alone.
        room.pause().stop().destroy();

        // The user's own list now holds two classes: row 0 is the one already running and row 1
        // has not started.
        await(() -> mine.getChildCount() == 2);
        mine.getChildAt(1).findViewById(R.id.bt_class).performClick();
        await(() -> "还未到上课时间".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(screen.getNextStartedActivity());
        // Tapping the row itself, not its class button, opens the detail page, which gets the
        // class id P5.
        mine.getChildAt(0).performClick();
        Intent detail = screen.getNextStartedActivity();
        assertEquals("P5", detail.getStringExtra("classId"));

        SpeakHomeworkDetailsActivity course = open(SpeakHomeworkDetailsActivity.class, detail);
        Button enter = course.findViewById(R.id.bt_signup);
        // The detail button shows the to_school text only after the course has loaded. The click
        // waits for that so it enters the class instead of signing up.
        await(() -> course.getString(R.string.to_school).equals(enter.getText().toString()));
        enter.performClick();
        await(() -> shadowOf(course).peekNextStartedActivity() != null);
        assertEquals(LiveNativeActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }
}
