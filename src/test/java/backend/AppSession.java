package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.utils.Md5Util;
import com.fennorix.update.UpdatePresenter;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test support: the app pointed at a fresh backend stand-in, synced like the splash and signed in, waiting while the stand-in answers on loopback. */
public final class AppSession {

    /** Starts a fresh stand-in, points the app at it as on a first launch and syncs; returns the stand-in's address. */
    public static String start() throws Exception {
        String base = Backend.start(0);
        firstLaunch(base);
        assertEquals("upToDate", sync());
        return base;
    }

    /** Points the preference mainServerUrl at base, on a device whose external storage is mounted as on a phone; the session's statics outlive a test, so each starts as a first launch. */
    public static void firstLaunch(String base) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtils.saveString(RuntimeEnvironment.getApplication(), "mainServerUrl", base + "/m/com_v2.do");
        UserSession.setToken("");
        UserSession.setParamVersion("0");
        UserSession.setDictVersion("0");
        UserSession.setServiceVersion("0");
        UserSession.setApiVersion("0");
    }

    /** Runs the splash sync through UpdateModel and returns how it ended (a failure with its resCode). */
    public static String sync() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        new UpdatePresenter(RuntimeEnvironment.getApplication(), null) {
            @Override public void onSyncFinished() { }
            @Override public void showLoading() { }
            @Override public void showUpToDate() { outcome.set("upToDate"); }
            @Override public void showNetworkError() { outcome.set("networkError"); }
            @Override public void showNoNetwork() { outcome.set("noNetwork"); }
            @Override public void onRequestFailed() { }
            @Override public void showResponse(Response r) { outcome.set("failed " + r.getResCode()); }
            @Override public void showUpdate(AppVersion v, Response r) { outcome.set("update " + v.getSyc()); }
        }.requestUpdate(UserSession.getUserId());
        return await(outcome::get);
    }

    /** Logs in (590001) and keeps the user's data as the login screen does. */
    public static void signIn(String account, String password) throws Exception {
        Response r = post("590001", "account", account, "password", Md5Util.md5(password), "userIdentity", "2");
        UserSession.saveUserData(RuntimeEnvironment.getApplication(), r.getData());
    }

    /** Sends a request with these field/value pairs through the app's own request code; the reply. */
    public static Response post(String code, String... fields) throws Exception {
        RequestParams params = ApiRequestHelper.createCommonParams();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        AtomicReference<Response> reply = new AtomicReference<>();
        HttpRequest.request(ApiRequestHelper.getUrl(code), params, new FastHttpResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                reply.set(response);
            }
        });
        return await(reply::get);
    }

    /** Gives the user the paid week pass (privilege 610004) for a day: only tests set a user paid. */
    public static void setPaid(String userId) {
        JsonObject p = new JsonObject();
        p.addProperty("privilegeCode", "610004");
        p.addProperty("privilegeValue", String.valueOf(System.currentTimeMillis() + 86400000L));
        synchronized (Backend.store()) {
            Backend.store().user(userId).getAsJsonArray("privileges").add(p);
        }
    }

    /** Builds a screen through its shown state, then idles the main looper once. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The view, once laid out and scrolled into view as a user scrolls, if a user sees it: shown, on the screen, at least 16dp each way (fails otherwise). */
    public static <V extends View> V seen(V view) {
        // the screen is drawn as time goes on: pages scroll into place as on a device
        View root = view.getRootView();
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            root.draw(screen);
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        float min = 16 * view.getResources().getDisplayMetrics().density;
        assertTrue(view + " is not seen: " + r,
                view.isShown() && view.getGlobalVisibleRect(r) && r.width() >= min && r.height() >= min);
        return view;
    }

    /** Taps a view as a user does: one that is seen. */
    public static void tap(View view) {
        seen(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position of a list, as laid out on the screen. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Idles the main looper while the stand-in answers, until value gives neither null nor false (fails after 10 s); the value. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
