/*
 * Drives the live and playback pages through their Robolectric controllers. The live test toggles
 * the controls, rotates to landscape and uses back to return to portrait, then drops the network
 * to get the not-connected dialog and confirms the exit dialog. The playback test checks that the
 * start second from the intent reaches the SDK's current time, then tears the page down.
 */
package com.fennorix.manfen.business.video;

import static com.fennorix.manfen.business.CourseScreens.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.video.activity.LiveNativeActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.talkfun.sdk.HtSdk;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live and playback pages on the video-SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void liveRoomControlsOrientationLostNetworkAndExit() {
        // The token and the title extra are all the live page needs here, and the title is shown
        // in tv_title.
        ActivityController<LiveNativeActivity> screen = Robolectric.buildActivity(LiveNativeActivity.class, new Intent()
                .putExtra("token", "t1").putExtra("error_title_des", "整式的加减")).setup();
        LiveNativeActivity live = screen.get();
        assertEquals("整式的加减", ((TextView) live.findViewById(R.id.tv_title)).getText().toString());
        View controls = live.findViewById(R.id.layout_controls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Tapping the slide area hides the controls that were visible at start.
        live.findViewById(R.id.ppt_Layout).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        live.findViewById(R.id.tv_orientation).performClick();
        // The orientation request takes effect only after 200 ms of looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        Configuration rotated = new Configuration(live.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change tells the page it is now landscape. That is why the following
        // back press returns to portrait instead of leaving.
        screen.configurationChange(rotated);
        live.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        rotated.orientation = Configuration.ORIENTATION_PORTRAIT;
        screen.configurationChange(rotated);

        // With no active network, the connectivity broadcast brings up the not_connect dialog.
        shadowOf((ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        live.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(dialogWith(live.getString(R.string.not_connect)));
        // In portrait, back asks to exit through a dialog, and button1 is its positive button.
        live.onBackPressed();
        View exit = dialogWith(live.getString(R.string.exit));
        ((Button) exit.findViewById(android.R.id.button1)).performClick();
        // Runs the looper so the finish triggered by the dialog happens before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void playbackStartsAtTheGivenSecond() {
        ActivityController<PlaybackNativeActivity> screen = Robolectric.buildActivity(PlaybackNativeActivity.class, new Intent()
                .putExtra("token", "t2").putExtra("videoId", "V1").putExtra("sartTimePoint", "60")).setup();
        PlaybackNativeActivity playback = screen.get();
        // Runs the looper so the start-up seek and the seek bar layout are done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, playback.findViewById(R.id.layout_seek).getVisibility());
        assertEquals(60, HtSdk.getInstance().getVideoCurrentTime());
        // leaving the page stops its once-a-second progress sync
        screen.pause().stop().destroy();
    }
}
