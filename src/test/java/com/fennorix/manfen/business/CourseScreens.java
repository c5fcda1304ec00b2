package com.fennorix.manfen.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.update.UpdatePresenter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Backend;

/** For the course screens' tests: a fresh backend stand-in, the app synced with it and signed in, and looking at screens. */
public final class CourseScreens {

    /** On Wi-Fi, starts a fresh store, syncs the app with it and signs in (account "" stays a guest). */
    public static void signIn(String account, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PreferenceUtils.saveString(context, "mainServerUrl", Backend.start(0) + "/m/com_v2.do");
        UserSession.setToken("");
        UserSession.setParamVersion("0");
        UserSession.setDictVersion("0");
        UserSession.setServiceVersion("0");
        UserSession.setApiVersion("0");
        AtomicBoolean synced = new AtomicBoolean();
        new UpdatePresenter(context, null) {
            @Override public void onSyncFinished() { }
            @Override public void showLoading() { }
            @Override public void showUpToDate() { synced.set(true); }
        }.requestUpdate(UserSession.getUserId());
        await(synced::get);
        if (!account.isEmpty()) {
            RequestParams params = ApiRequestHelper.createCommonParams();
            params.put("account", account);
            params.put("password", com.fennorix.manfen.utils.Md5Util.md5(password));
            params.put("userIdentity", "2");
            AtomicReference<Response> reply = new AtomicReference<>();
            HttpRequest.request(ApiRequestHelper.getUrl("590001"), params, new FastHttpResponseHandler() {
                @Override
                public void handleResponse(Response response) {
                    reply.set(response);
                }
            });
            await(() -> reply.get() != null);
            UserSession.saveUserData(context, reply.get().getData());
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

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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

    /** Waits until a view with this text shows under root, then clicks it. */
    public static void click(View root, String text) {
        await(() -> withText(root, text) != null);
        withText(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
