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
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.speakhomework.speakhomeworkdetails.SpeakHomeworkDetailsActivity;
import com.fennorix.manfen.business.speakhomework.speakhomeworklist.SpeakHomeworkActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Job 32: speak-homework courses, sign-up and its result codes, the live class and a course's detail. */
@RunWith(RobolectricTestRunner.class)
public class SpeakHomeworkTest {

    @Test
    public void signUpCodesLiveClassAndDetail() throws Exception {
        signIn("13800000001", "123456");
        SpeakHomeworkActivity courses = open(SpeakHomeworkActivity.class, new Intent().putExtra("directGuide", "1008"));
        ListView mine = courses.findViewById(R.id.lv_class);
        ListView others = courses.findViewById(R.id.lv_signup);
        await(() -> others.getChildCount() == 3);
        assertNotNull(withText(mine, "错题直播：正在上课"));

        others.getChildAt(1).findViewById(R.id.bt_signup).performClick();
        assertNotNull(dialogWith(courses.getString(R.string.dialog_no_privilege)));
        others.getChildAt(2).findViewById(R.id.bt_signup).performClick();
        assertNotNull(dialogWith("报名人数已满"));
        others.getChildAt(0).findViewById(R.id.bt_signup).performClick();
        await(() -> courses.getString(R.string.speak_signup_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", Backend.store().find("ptSignups", "courseId", "P1").get("userId").getAsString());
        assertNull(Backend.store().find("ptSignups", "courseId", "P3"));

        ShadowActivity screen = shadowOf(courses);
        mine.getChildAt(0).findViewById(R.id.bt_class).performClick();
        await(() -> screen.peekNextStartedActivity() != null);
        assertEquals(LiveNativeActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        await(() -> mine.getChildCount() == 2);
        mine.getChildAt(1).performClick();
        Intent detail = screen.getNextStartedActivity();
        assertEquals("P1", detail.getStringExtra("classId"));

        SpeakHomeworkDetailsActivity course = open(SpeakHomeworkDetailsActivity.class, detail);
        Button enter = course.findViewById(R.id.bt_signup);
        await(() -> course.getString(R.string.to_school).equals(enter.getText().toString()));
        enter.performClick();
        assertNotNull(dialogWith(course.getString(R.string.dialog_not_arrived)));
    }
}
