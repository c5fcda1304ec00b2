package com.fennorix.manfen.business.classschedule;

import static com.fennorix.manfen.business.CourseScreens.await;
import static com.fennorix.manfen.business.CourseScreens.open;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.practice.PracticeSubjectActivity;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Job 29: the class schedule, its calendars, and live, playback and homework from a lesson. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ScheduleTest {

    private DDScheduleActivity activity;
    private RecyclerView list;

    @Before
    public void openSchedule() throws Exception {
        signIn("13800000001", "123456");
        activity = open(DDScheduleActivity.class, new Intent());
        list = activity.findViewById(R.id.rv_schedule);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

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
        activity.findViewById(R.id.tv_gotoVideo).performClick();
        assertEquals(LiveNativeActivity.class.getName() + " null null", started(screen));

        View row = list.findContainingItemView(withText(list, "有理数的加减"));
        row.findViewById(R.id.iv_play_back).performClick();
        assertEquals(PlaybackNativeActivity.class.getName() + " V1 null", started(screen));
        row.findViewById(R.id.iv_homework).performClick();
        assertEquals(PracticeSubjectActivity.class.getName() + " null 7001", started(screen));
    }
}
