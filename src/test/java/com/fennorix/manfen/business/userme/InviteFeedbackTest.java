/*
 * Covers two Me-area screens, each starting from a fresh store and sign-in and stopping the
 * backend afterwards. The invite screen shares only once its button is enabled, and the share is
 * recorded under the user's invitation id. The feedback screen takes a type from a dialog list
 * plus typed text, and closes itself once the submission has been stored.
 */
package com.fennorix.manfen.business.userme;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AppSession;
import backend.Backend;

/** Invite friends (526018, 526019) and feedback with its type dialog (590027). */
@RunWith(RobolectricTestRunner.class)
public class InviteFeedbackTest {

    /**
     * Runs before each test, so every test starts with a fresh store and a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        MeScreens.signIn();
    }

    /**
     * Stops the backend after each test, so the next test's store starts fresh.
     */
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void inviteLoadsThenShares() throws Exception {
        InviteFriendsActivity screen = AppSession.open(InviteFriendsActivity.class, new Intent());
        // The share button becomes enabled once the invite data has loaded, and tapping earlier
        // would share nothing.
        AppSession.await(() -> screen.findViewById(R.id.btn_invite_share).isEnabled());
        AppSession.tap(screen.findViewById(R.id.btn_invite_share));
        // Exactly one share is recorded, carrying the signed-in user's invitation id 1001.
        AppSession.await(() -> Backend.store().table("meShares").size() == 1);
        assertEquals("1001", Backend.store().table("meShares").get(0).getAsJsonObject().get("invitationId").getAsString());
    }

    @Test
    public void feedbackSubmitsTheChosenType() throws Exception {
        FeedbackActivity screen = AppSession.open(FeedbackActivity.class, new Intent());
        AppSession.tap(screen.findViewById(R.id.tv_feedback_type));
        // The type picker is the latest dialog shown, and its rows live in list_view.
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        AppSession.await(() -> types.getChildCount() > 2);
        // Row index 2 is the type whose label equals the mine_new_function string, and that label
        // is what gets stored as adviceClass.
        AppSession.tap(types.getChildAt(2));
        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText("希望增加错题打印");
        AppSession.tap(screen.findViewById(R.id.btn_feedback_submit));
        // The screen finishes only after the submission is accepted, so the store is read after
        // this wait.
        AppSession.await(screen::isFinishing);
        JsonObject stored = Backend.store().table("meFeedback").get(0).getAsJsonObject();
        assertEquals(screen.getString(R.string.mine_new_function), stored.get("adviceClass").getAsString());
        assertEquals("希望增加错题打印", stored.get("adviceContent").getAsString());
    }
}
