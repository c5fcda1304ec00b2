/*
 * A Robolectric test follows one path from the member centre to card activation and checks that a
 * scanned card password is refused. It signs in and opens the member centre. It reads the card
 * type out of the HTML its WebView loaded, taps the title-bar scan button, and answers the page's
 * JavaScript callback with that type, which makes the app start the activation screen. That screen
 * gets a scan result, shows it in the password field, and after submit a toast says the card is
 * invalid while the stored user keeps no privileges.
 */
package com.fennorix.manfen.business.activecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.userme.MeScreens;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.fennorix.manfen.widget.zxing.CaptureActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppSession;
import backend.Backend;

/** From the member centre's title bar, a scanned card password fills the field and the activation check (527007) refuses it. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCardTest {

    /**
     * Shuts the Backend after each test, so the next test starts it afresh.
     */
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void scannedCardIsRefused() throws Exception {
        MeScreens.signIn();
        MemberCenterActivity centre = AppSession.open(MemberCenterActivity.class, new Intent());
        WebView web = centre.findViewById(R.id.web_buy);
        // The shadow WebView only records the URL it was asked to load, so the test fetches that
        // URL itself to get the page source that holds the selected card type.
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher selected = Pattern.compile("var selected='(\\w*)'").matcher(page);
        // Passing the page as the message prints the whole HTML when the card-type declaration is
        // not found.
        assertTrue(page, selected.find());
        // the title bar's scan button asks the page for its card type (JSON-quoted, as WebView answers)
        AppSession.tap(centre.findViewById(R.id.layout_img));
        assertEquals("getSelectedCardType()", shadowOf(web).getLastEvaluatedJavascript());
        // The callback receives a JSON string literal, as evaluateJavascript delivers results, so
        // a type abc arrives as "abc" with its quotes.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + selected.group(1) + "\"");
        Intent next = MeScreens.started();
        // The -1 default makes a missing extra fail here instead of reading as 0.
        assertEquals(2, next.getIntExtra("key", -1));

        ActivationCardActivity screen = AppSession.open(ActivationCardActivity.class, next);
        Thread.sleep(1000); // past the app's double-tap guard (wall clock), as after each tap below
        AppSession.tap(screen.findViewById(R.id.tv_scan));
        Intent scan = MeScreens.started();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Delivers the capture screen's answer directly: RESULT_OK with the scanned text under the
        // extra "code".
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "MF 8888 0001"));
        assertEquals("MF 8888 0001", MeScreens.text(screen.getWindow().getDecorView(), R.id.my_videoCard_psd));
        Thread.sleep(1000);
        AppSession.tap(screen.findViewById(R.id.btn_activation_sure));
        // The activation check answers asynchronously, so the test polls for the refusal toast
        // instead of reading it once.
        AppSession.await(() -> "卡密无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused card leaves the activation screen open for another try.
        assertFalse(screen.isFinishing());
        // The refusal must not grant user 1001 anything: the privileges array stays empty.
        assertEquals(0, Backend.store().user("1001").getAsJsonArray("privileges").size());
    }
}
