/*
 * Runs account flows end to end under Robolectric. A local backend starts once for the class, and
 * before each test the session is cleared and first-launch state is set. Tests drive the real
 * activities by typing into views and clicking, then check the next started activity, the toasts
 * and dialogs, and the records the backend stored. Background work is waited on with await and a
 * condition, and values the user would read, such as captcha and SMS codes, are taken from the
 * backend store.
 */
package backend;

import static backend.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorix.android.util.PhotoStorage;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.forgetpassword.ForgetPasswordActivity;
import com.fennorix.manfen.business.login.BindPhoneActivity;
import com.fennorix.manfen.business.login.LoginActivity;
import com.fennorix.manfen.business.synchrointerface.FormalSplashActivity;
import com.fennorix.manfen.main.MainActivity;
import com.fennorix.manfen.utils.TrackUploadTask;
import com.fennorix.manfen.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the launcher, through the real screens, against the stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Value returned by Backend.start, shared by all tests and passed to AppSession.firstLaunch
     * before each one.
     */
    private static String base;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        base = Backend.start(0);
    }

    @AfterClass
    public static void stopServer() {
        Backend.stop();
    }

    @Before
    public void firstLaunch() {
        app = RuntimeEnvironment.getApplication();
        // Clears any session a previous test left, so each test starts signed out with an empty
        // account.
        UserSession.clearSession(app);
        UserSession.setAccount("");
        AppSession.firstLaunch(base);
    }

    /**
     * Waits until the app has started some activity and returns that intent;
     * getNextStartedActivity also removes it from the queue, so each intent is seen once.
     */
    Intent nextIntent() throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    static Activity build(Intent intent) throws Exception {
        // Builds the activity that a started intent names and runs it through setup (create,
        // start, resume) so its views exist.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** The launcher's splash syncs and goes on: the screen it opens. */
    Intent start() throws Exception {
        // The splash decides where to go after its sync; only the intent it starts is looked at.
        Robolectric.buildActivity(FormalSplashActivity.class).setup();
        return nextIntent();
    }

    /** A signed-in session of a new user, as a login leaves it. */
    void signedIn(String account) throws Exception {
        // The user is created straight in the store with the MD5 of the password, the same form
        // the tests compare against passwordMd5.
        JsonObject user = Backend.store().addUser(account, Store.md5("123456"));
        UserSession.setUserId(user.get("userId").getAsString());
        UserSession.setToken(Backend.store().newToken(user.get("userId").getAsString()));
        // Identity "2" is what a login sets, as the login test asserts; logout sets "-1".
        UserSession.setUserIdentity("2");
        UserSession.setAccount(account);
        // With this session in place the start must open MainActivity, which shows the session was
        // accepted.
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** The code of the picture captcha once the dialog shows it (what the user reads off it). */
    static String captcha(Dialog dialog) throws Exception {
        // The code is ready once the dialog's image has a drawable; the store keeps captchas under
        // the current user id.
        await(() -> ((ImageView) dialog.findViewById(R.id.iv_code)).getDrawable() != null);
        return Backend.store().captchas.get(UserSession.getUserId());
    }

    /** The app version the sync offers (syc "1": forced), as settings.appVersion of the seed gives it. */
    static void offerVersion(String versionCode, String versionName, boolean forced) {
        // All three fields change under the store's lock, so code that also locks on the store
        // sees them change together.
        synchronized (Backend.store()) {
            JsonObject v = Backend.store().settings().getAsJsonObject("appVersion");
            v.addProperty("versionCode", versionCode);
            v.addProperty("versionName", versionName);
            v.addProperty("syc", forced ? "1" : "0");
        }
    }

    /** The server's notice on an API code: its next call answers resCode with message (and data.url). */
    static void notice(String apiCode, String resCode, String message, String url) {
        synchronized (Accounts.class) {
            // Stored under the Accounts class lock as result code, message and URL.
            Accounts.NOTICES.put(apiCode, new String[]{resCode, message, url});
        }
    }

    static String toast() {
        // Text of the latest toast, or null before any toast; used with await to wait for
        // asynchronous results.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startGoesToLoginAndLoggingInOpensMain() throws Exception {
        // A fresh session makes the splash open LoginActivity.
        Activity login = build(start());
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.et_login_username, "13800000001");
        type(login, R.id.et_login_psd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("2", UserSession.getUserIdentity());
        // The toast is a name followed by the sign-in success string.
        assertEquals("小明" + login.getString(R.string.success_sign_in), toast());
        // signed in, the next start opens the main screen
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedOrForced() throws Exception {
        // Version 2 is newer than the "1" restored in finally, so the splash offers an optional
        // update.
        offerVersion("2", "2.0", false);
        try {
            Robolectric.buildActivity(FormalSplashActivity.class).setup();
            // Also waiting for tv_content makes sure the update prompt, not some other dialog, is
            // the latest one.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) prompt.findViewById(R.id.tv_content)).getText().toString().contains("2.0"));
            prompt.findViewById(R.id.tv_upData).performClick();
            Intent install = nextIntent();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded package is opened as a zip, and its manifest must name version code
            // 2, which ties the file to this offer.
            try (ZipFile apk = new ZipFile(new File(PhotoStorage.getStorageRoot(), "nep/nep.apk"))) {
                assertTrue(new String(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF")).readAllBytes()).contains("Version-Code: 2"));
            }

            offerVersion("3", "3.0", true);
            FormalSplashActivity splash = Robolectric.buildActivity(FormalSplashActivity.class).setup().get();
            // Waits for a dialog other than the first prompt; the forced offer shows a close
            // button.
            await(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().findViewById(R.id.iv_close) != null);
            Dialog forced = ShadowDialog.getLatestDialog();
            forced.findViewById(R.id.iv_close).performClick();
            // Closing a forced update finishes the splash and starts no activity.
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());

            // a package that cannot be stored: the message, then the start screen closes
            offerVersion("2", "2.0", false);
            File apk = new File(PhotoStorage.getStorageRoot(), "nep/nep.apk");
            // Replacing the package file with a directory makes storing the next download fail.
            assertTrue(apk.delete() && apk.mkdir());
            FormalSplashActivity stuck = Robolectric.buildActivity(FormalSplashActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != forced && ShadowDialog.getLatestDialog().findViewById(R.id.tv_upData) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_upData).performClick();
            await(stuck::isFinishing);
            // The failure toast shows and the splash finishes.
            assertEquals("下载安装文件失败", toast());
            assertTrue(apk.delete());
        } finally {
            // Puts back version 1 so later starts see no update offer.
            offerVersion("1", "1.0", false);
        }
    }

    @Test
    public void registerWithCaptchaAndSmsCode() throws Exception {
        Activity login = build(start());
        login.findViewById(R.id.tv_register).performClick();
        login.findViewById(R.id.tv_protocol).performClick();
        // The protocol link opens a dialog whose WebView loads the bundled asset page.
        WebView agreement = ShadowDialog.getLatestDialog().findViewById(R.id.web_protocol);
        assertEquals("file:///android_asset/protocol.html", shadowOf(agreement).getLastLoadedUrl());
        type(login, R.id.et_register_username, "13912345678");
        login.findViewById(R.id.tv_send_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.et_code_intput, captcha(dialog));
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Sending the SMS is asynchronous; wait until the store holds a code for this phone.
        await(() -> Backend.store().smsCodes.containsKey("13912345678"));
        type(login, R.id.et_lregister_psd, "abcdef");
        type(login, R.id.et_register_code, Backend.store().smsCodes.get("13912345678"));
        login.findViewById(R.id.iv_read_protocol).performClick();
        login.findViewById(R.id.btn_register).performClick();
        await(() -> "注册成功！".equals(toast()));
        // A successful registration clears the password field.
        assertEquals("", ((TextView) login.findViewById(R.id.et_lregister_psd)).getText().toString());
        // The password is stored as the MD5 of the typed text.
        assertEquals(Store.md5("abcdef"), Backend.store().find("users", "account", "13912345678").get("passwordMd5").getAsString());
    }

    @Test
    public void loginAndRegisterCheckTheirFields() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_username, "13800000001");
        // Login stays disabled while the password is empty, and a single space does not enable it
        // either.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_login_psd, " ");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        login.findViewById(R.id.tv_register).performClick();
        // Each row is phone, password, SMS code and the name of the string the toast must show: a
        // ten-digit phone, a three-character password, an empty code, then valid fields without
        // the agreement ticked.
        String[][] cases = {{"1391234567", "abcdef", "123456", "write_phonenum"},
                {"13912345678", "abc", "123456", "psd_greater_than_or_equal_six"},
                {"13912345678", "abcdef", "", "sorry_verification_code_no_null"},
                {"13912345678", "abcdef", "123456", "please_read_agreement"}};
        for (String[] c : cases) {
            type(login, R.id.et_register_username, c[0]);
            type(login, R.id.et_lregister_psd, c[1]);
            type(login, R.id.et_register_code, c[2]);
            login.findViewById(R.id.btn_register).performClick();
            // The expected message is looked up by resource name so the cases can stay plain
            // strings.
            int id = login.getResources().getIdentifier(c[3], "string", login.getPackageName());
            assertEquals(login.getString(id), toast());
        }
    }

    @Test
    public void forgotPasswordResetsItAndClosesTheOldScreens() throws Exception {
        Activity login = build(start());
        login.findViewById(R.id.tv_forget_psw).performClick();
        Activity forget = build(nextIntent());
        type(forget, R.id.et_phone_num, "13800000002");
        forget.findViewById(R.id.btn_send_code).performClick();
        await(() -> Backend.store().smsCodes.containsKey("13800000002"));
        type(forget, R.id.et_code, Backend.store().smsCodes.get("13800000002"));
        type(forget, R.id.et_psd, "newpass");
        type(forget, R.id.et_psd_check, "newpass");
        forget.findViewById(R.id.btn_confirm).performClick();
        // A successful reset opens the login screen again and finishes both the reset screen and
        // the old login screen.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(Store.md5("newpass"), Backend.store().find("users", "account", "13800000002").get("passwordMd5").getAsString());
        assertTrue(forget.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePasswordFromTheMeTab() throws Exception {
        signedIn("13700000003");
        // The "ischenge" extra set to "1" opens the screen in change mode, with the signed-in
        // phone filled in and masked.
        Intent change = new Intent(app, ForgetPasswordActivity.class).putExtra("ischenge", "1");
        Activity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, change).setup().get();
        assertEquals("137****0003", ((TextView) screen.findViewById(R.id.et_phone_num)).getText().toString());
        screen.findViewById(R.id.btn_send_code).performClick();
        await(() -> Backend.store().smsCodes.containsKey("13700000003"));
        type(screen, R.id.et_code, Backend.store().smsCodes.get("13700000003"));
        type(screen, R.id.et_psd, "changed");
        type(screen, R.id.et_psd_check, "changed");
        screen.findViewById(R.id.btn_confirm).performClick();
        await(() -> screen.getString(R.string.update_psd_ok).equals(toast()));
        assertEquals(Store.md5("changed"), Backend.store().find("users", "account", "13700000003").get("passwordMd5").getAsString());
    }

    @Test
    public void aWechatUserBindsAPhoneFromTheMeTab() throws Exception {
        build(start());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-open-6";
        // A WeChat answer whose code the store does not know yet signs in a new WeChat user, who
        // has no phone so far.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        Activity main = build(nextIntent());
        AppSession.tap(main.findViewById(R.id.ll_supermain_mine));
        AppSession.tap(main.findViewById(R.id.rl_bind_phone));
        Activity bind = build(nextIntent());
        type(bind, R.id.et_phone, "13655556666");
        bind.findViewById(R.id.tv_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.et_code, captcha(dialog));
        dialog.findViewById(R.id.tv_confirm).performClick();
        await(() -> Backend.store().smsCodes.containsKey("13655556666"));
        type(bind, R.id.et_passed, "abcdef");
        type(bind, R.id.et_code, Backend.store().smsCodes.get("13655556666"));
        bind.findViewById(R.id.tv_submit).performClick();
        // The Me tab shows the bound phone masked once binding finishes, and the store links the
        // phone to that WeChat user.
        await(() -> "136****6666".equals(((TextView) main.findViewById(R.id.tv_phone)).getText().toString()));
        assertEquals("13655556666", Backend.store().find("users", "wxOpenId", "wx-open-6").get("account").getAsString());
    }

    @Test
    public void logoutFromTheMeTab() throws Exception {
        signedIn("13700000004");
        String token = UserSession.getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppSession.tap(main.findViewById(R.id.ll_supermain_mine));
        AppSession.tap(main.findViewById(R.id.btnexit));
        // After logout the app holds a new user id starting with "g" and identity "-1".
        await(() -> UserSession.getUserId().startsWith("g"));
        assertEquals("-1", UserSession.getUserIdentity());
        // The old token is gone on the server, and the new token maps to the new user id.
        assertNull(Backend.store().session(token));
        assertEquals(Backend.store().session(UserSession.getToken()).userId, UserSession.getUserId());
        // Logout also returns the pager to its first page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void wechatLoginThroughTheCallbackActivity() throws Exception {
        Activity login = build(start());
        login.findViewById(R.id.iv_Wechat).performClick();
        // The WeChat button only shows a hint toast here, so the callback activity is driven
        // directly.
        assertEquals(login.getString(R.string.weixinHint), toast());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-open-1";
        entry.onResp(resp);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("2", UserSession.getUserIdentity());
        assertNotNull(Backend.store().find("users", "wxOpenId", "wx-open-1"));
    }

    @Test
    public void resultCodesToastDialogOpenUrlAndForcedLogout() throws Exception {
        Activity login = build(start());
        type(login, R.id.et_login_username, "13800000001");
        type(login, R.id.et_login_psd, "123456");
        // Result code 104 shows the notice's message as a toast.
        notice("590001", "104", "系统维护中", "");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> "系统维护中".equals(toast()));
        // Result code 105 shows the message in an alert dialog instead.
        notice("590001", "105", "请先阅读公告", "");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("请先阅读公告", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Result code 106 starts an intent whose data is the notice's URL.
        notice("590001", "106", "打开页面", "https://example.com/notice");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("https://example.com/notice", nextIntent().getDataString());

        // a token the server no longer knows: 200 clears the session and opens the login screen
        signedIn("13700000009");
        // The token is dropped on the server so the next request that carries it is rejected.
        Backend.store().dropToken(UserSession.getToken());
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.et_phone, "13655550000");
        type(bind, R.id.et_passed, "abcdef");
        type(bind, R.id.et_code, "123456");
        bind.findViewById(R.id.tv_submit).performClick();
        // The rejected request clears the session (identity "-1", empty token) and opens the login
        // screen.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("-1", UserSession.getUserIdentity());
        assertEquals("", UserSession.getToken());
    }

    @Test
    public void trackAndCrashUploads() throws Exception {
        build(start());
        // A track posted in the background must show up as one row in the store's tracks table.
        new TrackUploadTask("{\"actionType\":\"20\"}").executeOnExecutor(Executors.newSingleThreadExecutor());
        await(() -> Backend.store().table("tracks").size() == 1);

        boolean[] loggedOut = new boolean[1];
        // Records whether the logout broadcast arrives after the crash.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedOut[0] = true;
            }
        }, new IntentFilter("com.edu.action.broadcast.logout"));
        // the crash handler ends the process: here only the exit is refused
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing refuses the exit so the test JVM keeps running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception is uncaught on a fresh thread, so it reaches the default handler.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // First the crash report reaches the store, then the logout broadcast arrives.
            await(() -> Backend.store().table("crashes").size() == 1);
            await(() -> loggedOut[0]);
            crashing.join();
        } finally {
            // Restored in finally so a failed wait does not leave exits blocked for later tests.
            System.setSecurityManager(null);
        }
        // The stored crash content begins with the exception's message.
        assertTrue(Backend.store().table("crashes").get(0).getAsJsonObject().get("content").getAsString().startsWith("boom"));
        assertEquals("-1", UserSession.getUserIdentity());
    }
}
