package com.fennorix.manfen.business;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.AppSession;

/** For the course screens' tests: a fresh backend stand-in, the app synced with it and signed in, and looking at screens. */
public final class CourseScreens {

    /** On Wi-Fi, starts a fresh store, syncs the app with it and signs in (account "" stays a guest). */
    public static void signIn(String account, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppSession.start();
        if (!account.isEmpty()) {
            AppSession.signIn(account, password);
        }
    }

    /** Idles the main looper while the app talks to the server, until done (at most 10 s). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /** The first shown view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, new ArrayList<>(), v -> text.equals(((TextView) v).getText().toString()) && found.add(v));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits until a view with this text is laid out under root, then taps it as a user does (AppSession.tap). */
    public static void click(View root, String text) {
        await(() -> withText(root, text) != null);
        AppSession.tap(withText(root, text));
    }

    /** Drags a pull-to-refresh container up (load the next page) or down (reload) past its threshold. */
    public static void pull(View layout, boolean up) {
        ((ViewGroup) layout).getChildAt(0).scrollTo(0, up ? 1000000 : 0);
        long t = android.os.SystemClock.uptimeMillis();
        float from = up ? 900 : 100, to = up ? 100 : 900;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 20, e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog showing this text and returns its view, or null. */
    public static View dialogWith(String text) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || withText(d.getWindow().getDecorView(), text) == null ? null : d.getWindow().getDecorView();
    }

    private static void collect(View view, List<String> out, java.util.function.Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
            if (match != null) {
                match.test(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, match);
            }
        }
    }
}
