package com.fennorix.manfen.business.activecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.userme.MeScreens;
import com.fennorix.manfen.widget.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppSession;
import backend.Backend;

/** Job 40: a scanned card password fills the field and the activation check (527007) refuses it. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCardTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void scannedCardIsRefused() throws Exception {
        MeScreens.signIn();
        ActivationCardActivity screen = AppSession.open(ActivationCardActivity.class, new Intent().putExtra("key", 2));
        screen.findViewById(R.id.tv_scan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "MF 8888 0001"));
        assertEquals("MF 8888 0001", MeScreens.text(screen.getWindow().getDecorView(), R.id.my_videoCard_psd));
        Thread.sleep(1000); // past the screen's double-tap guard (wall clock)
        screen.findViewById(R.id.btn_activation_sure).performClick();
        AppSession.await(() -> "卡密无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(0, Backend.store().user("1001").getAsJsonArray("privileges").size());
    }
}
