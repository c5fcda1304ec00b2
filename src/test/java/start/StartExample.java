package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The host's part of a start, and no more: Robolectric stands in for the device. It boots the
 * application the manifest names on a device whose external storage is mounted (as on a phone),
 * provides the phone's media provider (MediaProvider), points the app's sync at the backend
 * stand-in (the preference "mainServerUrl"), launches the LAUNCHER activity, idles the main looper
 * while the app talks to the server on loopback, and prints each screen it reaches (activity class
 * and visible texts).
 * With -Dphone=.. -Dpassword=.. it types them into the login screen and presses its button.
 * Run: see README ("Start"); kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server");
        if (server == null) {
            server = Backend.start(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider.install();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("mainServerUrl", server + "/m/com_v2.do").commit();
        System.out.println("server: " + server);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = show(launch);
        boolean typed = false;
        long end = System.currentTimeMillis() + Long.getLong("seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = show(next);
                continue;
            }
            if (!typed && current != null && System.getProperty("phone") != null
                    && current.getClass().getSimpleName().equals("LoginActivity")) {
                typed = true;
                type(current, "et_login_username", System.getProperty("phone"));
                type(current, "et_login_psd", System.getProperty("password"));
                System.out.println("typed the phone and password, pressed btn_login");
                current.findViewById(id(current, "btn_login")).performClick();
            }
            Thread.sleep(50);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + type.getName() + " " + texts);
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void type(Activity activity, String name, String text) {
        ((EditText) activity.findViewById(id(activity, name))).setText(text);
    }
}
