/*
 * Robolectric tests of CouponActivity, whose tabs page through CouponFragment lists. open() sets
 * screen and stores the first tab's list in unused, then waits for a given row count. rows() taps
 * a tab title and digs its list out of the pager's adapter. row() and time() read a laid-out row
 * of unused after running pending main-thread work. One test checks that each row counts down its
 * own coupon, that an expired one leaves the list and that "use" opens the member centre. The
 * other redeems a code, sees a second redemption refused, and finds one row in the second tab.
 */
package com.fennorix.manfen.business.couponFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.userme.MeScreens;
import com.fennorix.manfen.business.vipcenter.MemberCenterActivity;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppSession;
import backend.Backend;

/** The coupon tabs with their countdown (526016), redeeming a code once (526017), using a coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * Both fields are set by open(), which must run before row() or time().
     */
    private CouponActivity screen;
    private RecyclerView unused;

    @Before
    public void signIn() throws Exception {
        MeScreens.signIn();
    }

    @After
    public void stop() {
        Backend.stop();
    }

    private void open(int rows) throws Exception {
        screen = AppSession.open(CouponActivity.class, new Intent());
        unused = rows(0);
        // The adapter may be missing at first, so the wait checks for null before the count.
        AppSession.await(() -> unused.getAdapter() != null && unused.getAdapter().getItemCount() == rows);
    }

    /** The list of a tab, opened by tapping its title. */
    private RecyclerView rows(int page) {
        TabLayout tabs = screen.findViewById(R.id.tb_tab);
        AppSession.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(page));
        ViewPager pager = screen.findViewById(R.id.vp_content);
        // Relies on the pager's adapter being a WeeklyVPAdapter whose items are CouponFragment,
        // and on that fragment's view already existing.
        CouponFragment f = (CouponFragment) ((WeeklyVPAdapter) pager.getAdapter()).getItem(page);
        return f.getView().findViewById(R.id.rv_tab);
    }

    private View row(int position) {
        // Idling first lets pending countdown updates and layout run.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return unused.findViewHolderForAdapterPosition(position).itemView;
    }

    private String time(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void rowsCountDownTheirOwnCouponsAndAnExpiredOneGoes() throws Exception {
        // C0 is a copy of C2 that expires 30 s from now, so three rows show at open.
        JsonObject soon = Backend.store().find("meCoupons", "couponsId", "C2").deepCopy();
        soon.addProperty("couponsId", "C0");
        soon.addProperty("expireTime", System.currentTimeMillis() + 30000);
        Backend.store().table("meCoupons").add(soon);
        // 48 × 60 = 2880 minutes gives C2 a 48-hour countdown.
        Backend.store().find("meCoupons", "couponsId", "C2").addProperty("expiresInMinutes", 48 * 60);
        open(3);
        // C0 ends in 30 s, C1 in 90 minutes, C2 in 48 hours
        assertTrue(time(0), time(0).startsWith("00:00:"));
        assertTrue(time(1), time(1).startsWith("01:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String before = time(2);
        // Two seconds into a 48-hour countdown the text reads 47:59:5x, for example 47:59:58.
        assertTrue(before, before.startsWith("47:59:5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // 31 s have now passed, past C0's 30 s, so C0 has left and 2 rows remain.
        assertEquals(2, unused.getAdapter().getItemCount());
        // C2 has moved up to position 1. Its text has kept the fixed hh:mm:ss width and only
        // counted down, so the string comparison orders the times.
        assertTrue(before + " then " + time(1), time(1).startsWith("47:59:") && time(1).compareTo(before) < 0);
        // the row now first is C1: "use" opens the member centre with it
        AppSession.tap(row(0).findViewById(R.id.tv_used));
        Intent next = MeScreens.started();
        assertEquals(MemberCenterActivity.class.getName(), next.getComponent().getClassName());
        // The coupon reaches the member centre under the extra com.fennorix.couponsId.
        assertEquals("C1", next.getStringExtra("com.fennorix.couponsId"));
    }

    @Test
    public void aCodeRedeemsOnceAndTheExpiredCouponIsARecord() throws Exception {
        open(2);
        View page = (View) unused.getParent();
        EditText code = page.findViewById(R.id.et_code);
        code.setText("MF2026");
        AppSession.tap(page.findViewById(R.id.tv_exchange));
        // A redeemed code adds a coupon to the list, taking it from 2 rows to 3.
        AppSession.await(() -> unused.getAdapter().getItemCount() == 3);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        code.setText("MF2026");
        AppSession.tap(page.findViewById(R.id.tv_exchange));
        // The same code entered again is refused with this toast.
        AppSession.await(() -> "兑换码无效!".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView used = rows(1);
        // The second tab lists one record: the expired coupon.
        AppSession.await(() -> used.getAdapter() != null && used.getAdapter().getItemCount() == 1);
    }
}
