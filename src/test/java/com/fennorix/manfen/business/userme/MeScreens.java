package com.fennorix.manfen.business.userme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennorix.android.util.UserSession;

import org.robolectric.RuntimeEnvironment;

import backend.AppSession;

/** Test helper of the Me area: a signed-in session on the backend stand-in (backend.AppSession), looking at screens. */
public final class MeScreens {
    /** Starts the stand-in (fresh store), syncs like the splash and logs in as account 13800000001. */
    public static void signIn() throws Exception {
        UserSession.setExtensionJson("");
        AppSession.start();
        AppSession.signIn("13800000001", "123456");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity the screen started next (null if none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
