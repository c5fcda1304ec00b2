package com.fennorix.manfen.business.userme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennorix.android.bean.AppVersion;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.http.FastHttpResponseHandler;
import com.fennorix.android.http.HttpRequest;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.update.UpdatePresenter;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Test helper of the Me area: the backend stand-in, a signed-in session made by the app's own sync and login requests, waiting on loopback. */
public final class MeScreens {
    public static String base;

    /** Starts the stand-in (fresh store), syncs like the splash and logs in as account 13800000001. */
    public static void signIn() throws Exception {
        base = Backend.start(0);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.saveString(context, "mainServerUrl", base + "/m/com_v2.do");
        UserSession.setToken("");
        UserSession.setExtensionJson("");
        for (String v : new String[]{"Param", "Dict", "Service", "Api"}) {
            UserSession.class.getMethod("set" + v + "Version", String.class).invoke(null, "0");
        }
        AtomicReference<String> done = new AtomicReference<>();
        new UpdatePresenter(context, null) {
            @Override public void onSyncFinished() { }
            @Override public void showLoading() { }
            @Override public void showUpToDate() { done.set("ok"); }
            @Override public void showNetworkError() { done.set("net"); }
            @Override public void showNoNetwork() { done.set("net"); }
            @Override public void onRequestFailed() { }
            @Override public void showResponse(Response r) { done.set(r.getResCode()); }
            @Override public void showUpdate(AppVersion v, Response r) { done.set("update"); }
        }.requestUpdate(UserSession.getUserId());
        until(() -> done.get() != null);
        RequestParams params = ApiRequestHelper.createCommonParams();
        params.put("account", "13800000001");
        params.put("password", com.fennorix.manfen.utils.Md5Util.md5("123456"));
        params.put("userIdentity", "2");
        AtomicReference<Response> reply = new AtomicReference<>();
        HttpRequest.request(ApiRequestHelper.getUrl("590001"), params, new FastHttpResponseHandler() {
            @Override
            public void handleResponse(Response response) {
                reply.set(response);
            }
        });
        until(() -> reply.get() != null);
        UserSession.saveUserData(context, reply.get().getData());
    }

    /** Idles the main looper until the condition holds (the stand-in answers on loopback). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity the screen started next (null if none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
