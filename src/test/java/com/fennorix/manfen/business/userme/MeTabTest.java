/*
 * Opens the main screen, lets the home tab sign the user in for the day, then clears the cached
 * extension data so the Me tab has to fetch its own numbers. The test finds the Me fragment, waits
 * for the stored reward figures and the invitation entry, and checks that the points row opens the
 * ranking list. Finally it checks that the daily sign-in reward was stored only once, even though
 * both tabs load.
 */
package com.fennorix.manfen.business.userme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.reward.PealAndIntegralRankingList;
import com.fennorix.manfen.main.MainActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppSession;
import backend.Backend;

/** The Me tab's numbers from the server's store, the daily sign-in (once), the invitation entry, a row to its screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Gives each test a fresh store and a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        MeScreens.signIn();
    }

    /**
     * Stops the backend after each test, so stores do not carry over between tests.
     */
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void meTabShowsStoredRewardsAndSignsInOnce() throws Exception {
        MainActivity main = AppSession.open(MainActivity.class, new Intent());
        // the home tab's 528039 signed the user in today (+5 points); the Me tab refreshes it itself when it has none
        AppSession.await(() -> !UserSession.getExtensionJson().isEmpty());
        // Clearing the cached JSON here forces the Me tab down its own refresh path instead of
        // reusing the home tab's data.
        UserSession.setExtensionJson("");
        AppSession.tap(main.findViewById(R.id.ll_supermain_mine));
        StudentMineFragment tab = null;
        // Keeps the last StudentMineFragment in the manager. If there is none, tab stays null and
        // the test fails at the next line.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof StudentMineFragment ? (StudentMineFragment) f : tab;
        }
        View root = tab.getView();
        // A points value of 135 together with a visible invitation entry shows the tab's own
        // refresh has finished, so the other fields can be read directly.
        AppSession.await(() -> "135".equals(MeScreens.text(root, R.id.tv_integral))
                && root.findViewById(R.id.layout_invitation).getVisibility() == View.VISIBLE);
        assertEquals("8", MeScreens.text(root, R.id.tv_pearl));
        assertEquals("7", MeScreens.text(root, R.id.tv_shell));
        assertEquals("LV2", MeScreens.text(root, R.id.tv_level));
        AppSession.tap(root.findViewById(R.id.layout_integral));
        Intent next = MeScreens.started();
        // Tapping the points row starts the ranking list and passes the shown value as codenumber.
        assertEquals(PealAndIntegralRankingList.class.getName(), next.getComponent().getClassName());
        assertEquals("135", next.getStringExtra("codenumber"));
        // Counts the daily sign-in rewards in the store. Exactly one means the home tab's sign-in
        // was not repeated when the Me tab refreshed.
        int signIns = 0;
        for (JsonElement e : Backend.store().table("meRewards")) {
            signIns += e.getAsJsonObject().get("name").getAsString().equals("每日签到") ? 1 : 0;
        }
        assertEquals(1, signIns);
    }
}
