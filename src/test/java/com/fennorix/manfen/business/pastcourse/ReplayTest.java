/*
 * Walks the replay flow. The replay list opens on its default type, and the fifth type tab
 * replaces its rows. A row starts the detail with its video id. The detail's play button starts
 * PlaybackNativeActivity, which is built from the recorded intent so that its duration, seek bar
 * and pause toggle can be checked against the HtSdk singleton. After the player is torn down, the
 * detail's lesson list starts playback for one lesson and the live screen for another, and both
 * are read through started.
 */
package com.fennorix.manfen.business.pastcourse;

import static com.fennorix.manfen.business.CourseScreens.await;
import static backend.AppSession.open;
import static com.fennorix.manfen.business.CourseScreens.signIn;
import static com.fennorix.manfen.business.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.talkfun.sdk.HtSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The replay list by type tab, a replay's detail, its video (played, paused and resumed on the SDK stand-in) and its lessons. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    /**
     * Waits until the screen has recorded a started activity, then consumes it and reduces it to
     * the class name, a space and the videoId extra. A missing extra is rendered as the word null.
     */
    private static String started(ShadowActivity screen) {
        await(() -> screen.peekNextStartedActivity() != null);
        Intent next = screen.getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("videoId");
    }

    @Test
    public void typeTabsListReplaysAndTheDetailPlaysThem() throws Exception {
        signIn("13800000001", "123456");
        DirectSeedingOldActivity replays = open(DirectSeedingOldActivity.class, new Intent());
        ListView list = replays.findViewById(R.id.listView_demand);
        await(() -> withText(list, "1+1数学：方程") != null);
        // Before any tab is chosen, a replay of another type must be absent.
        assertNull(withText(list, "1+1数学：函数"));
        GridView tabs = replays.findViewById(R.id.h_gridview);
        // performItemClick with position 4 and id 4 reaches the grid's item-click listener as a
        // tap on the fifth tab would.
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        await(() -> withText(list, "向日葵讲座：时间管理") != null);
        assertNull(withText(list, "1+1数学：方程"));
        ((View) withText(list, "向日葵讲座：时间管理").getParent()).performClick();
        Intent detail = shadowOf(replays).getNextStartedActivity();
        assertEquals("RVR4", detail.getStringExtra("videoId"));

        DirectSeedingDitailActivity replay = open(DirectSeedingDitailActivity.class, detail);
        ShadowActivity screen = shadowOf(replay);
        replay.findViewById(R.id.bt_play).performClick();
        await(() -> screen.peekNextStartedActivity() != null);
        // Robolectric records the intent without launching it, so the player is built and set up
        // here from that intent. The controller is kept so the activity can be torn down later.
        ActivityController<PlaybackNativeActivity> player = Robolectric.buildActivity(PlaybackNativeActivity.class, screen.getNextStartedActivity()).setup();
        PlaybackNativeActivity playback = player.get();
        TextView length = playback.findViewById(R.id.tv_duration);
        // 00:50:00 is 50 × 60 = 3000 seconds, which matches the seek bar maximum asserted below.
        await(() -> "00:50:00".equals(length.getText().toString()));
        assertEquals("RVR4", HtSdk.getInstance().getVideoId());
        assertEquals(3000, ((SeekBar) playback.findViewById(R.id.seek_bar)).getMax());
        TextView playPause = playback.findViewById(R.id.tv_play_pause);
        // The first click pauses the SDK and relabels the button with the resume string. The
        // second click resumes it.
        playPause.performClick();
        assertTrue(HtSdk.getInstance().isPaused());
        assertEquals(playback.getString(R.string.play_resume), playPause.getText().toString());
        playPause.performClick();
        assertFalse(HtSdk.getInstance().isPaused());
        // The player goes through pause, stop and destroy in lifecycle order before the test
        // returns to the detail screen.
        player.pause().stop().destroy();
        ListView lessons = replay.findViewById(R.id.lv_related);
        await(() -> withText(lessons, "第二讲") != null);
        lessons.getChildAt(0).findViewById(R.id.img_play).performClick();
        // The first lesson's play icon starts playback with that lesson's own id.
        assertEquals(PlaybackNativeActivity.class.getName() + " RLVR41", started(screen));
        lessons.getChildAt(1).findViewById(R.id.to_learning).performClick();
        // The second lesson's learning link starts the live screen with no videoId extra, which
        // started renders as null.
        assertEquals(LiveNativeActivity.class.getName() + " null", started(screen));
    }
}
