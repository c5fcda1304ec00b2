/*
 * Robolectric test of the member centre screen's buy flow, checking that no order is paid. After
 * sign-in it opens MemberCenterActivity with coupon and card type extras and checks the URL loaded
 * into its WebView. It fetches that page's HTML straight from the URL, then calls the page's
 * JavaScript bridge by reflection. It then drives the presenter to place an order in the backend
 * store, and opens the WeChat pay callback activity with an empty intent. The backend is stopped
 * after the test.
 */
package com.fennorix.manfen.business.vipcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.userme.MeScreens;
import com.fennorix.manfen.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppSession;
import backend.Backend;

/** The member centre page (528034 urlCode 42102) and its order (528022) stay unpaid: no WeChat app, and the pay callback reports failure. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

    @After
    public void stop() {
        // Runs after the test, so the backend it used is stopped before the next test class
        // starts.
        Backend.stop();
    }

    @Test
    public void memberCentreOrdersButStaysUnpaid() throws Exception {
        MeScreens.signIn();
        Intent intent = new Intent().putExtra("com.fennorix.couponsId", "C1").putExtra("com.fennorix.cardType", "54");
        MemberCenterActivity screen = AppSession.open(MemberCenterActivity.class, intent);
        WebView web = screen.findViewById(R.id.web_buy);
        // The URL the activity loaded into the WebView carries the coupon id from the intent extra
        // as a query parameter.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("urlCode=42102") && url.contains("couponsId=C1"));
        // The page is read by opening the URL directly, since Robolectric's WebView only records
        // loaded URLs and does not fetch or render them.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("未开通会员") && page.contains("周周通立减券") && page.contains("appInterface.loadWeekPassHomeData"));

        // the page's buy button calls the bridge: with no WeChat app nothing is ordered
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        Object bridge = shadowOf(web).getJavascriptInterface("appInterface");
        // The bridge is only known here as an Object, so its three-string method is found and
        // invoked by reflection with the values a page click would pass.
        bridge.getClass().getMethod("loadWeekPassHomeData", String.class, String.class, String.class)
                .invoke(bridge, "P54", "1", "C1");
        assertEquals(screen.getString(R.string.shell_weixin), ShadowToast.getTextOfLatestToast());
        // The toast text is compared with the shell_weixin string resource, and the empty meOrders
        // table shows the bridge call placed no order.
        assertEquals(0, Backend.store().table("meOrders").size());

        // an order placed is stored unpaid; WeChat's callback without WeChat's answer is a failure
        MemberCenterPresenter presenter = screen.createPresenter();
        // The presenter from createPresenter is attached to the screen before createOrder, so the
        // order's result has a view to report to.
        presenter.attachView(screen);
        presenter.createOrder(UserSession.getUserId(), "P54", "1");
        // The order is written asynchronously, so await polls until the table holds exactly one
        // row.
        AppSession.await(() -> Backend.store().table("meOrders").size() == 1);
        JsonObject order = Backend.store().table("meOrders").get(0).getAsJsonObject();
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(3900, order.get("amount").getAsInt());
        AppSession.open(WXPayEntryActivity.class, new Intent());
        // Idling the main looper for 300 ms runs tasks the callback activity posted with a delay,
        // so the failure toast exists when it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        // User 1001's privileges array stays empty, so the failed payment granted nothing.
        assertEquals(0, Backend.store().user("1001").getAsJsonArray("privileges").size());
    }
}
