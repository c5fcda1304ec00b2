package com.fennorix.manfen.business.shortplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.photosearch.PhotoTransitionActivity;
import com.fennorix.manfen.business.photosearch.TakePhoteActivity;
import com.fennorix.manfen.business.shortplate.addwrong.AddErrorActivity;
import com.fennorix.manfen.business.shortplate.addwrong.ErrorTopicDetailActivity;
import com.fennorix.manfen.business.shortplate.errorlist.ErrorListFromHtmlActivity;
import com.fennorix.manfen.business.video.activity.PlaybackNativeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppSession;
import backend.Backend;

/** The error notebook and the photo path, signed in as the seed user 1001, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ErrorNotebookTest {
    /**
     * Set in signIn and used for recorded intents, broadcasts and system services.
     */
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppSession.start();
        AppSession.signIn("13800000001", "123456");
    }

    @After
    public void stop() {
        Backend.stop();
    }

    /**
     * Runs the main-looper tasks that are due, then sleeps 20 ms so work on other threads can post
     * its results. Callers repeat this because a reply may only arrive on a later pass.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            idle();
        }
    }

    /** The page the WebView last loaded, as the server sends it (its URL percent-encoded as a browser sends it). */
    private static String page(WebView web) throws Exception {
        // Non-ASCII characters are percent-encoded one by one in UTF-8, while ASCII characters,
        // including any existing escapes, are kept as they are. For example, one CJK character
        // becomes three %XX groups.
        StringBuilder url = new StringBuilder();
        for (char c : shadowOf(web).getLastLoadedUrl().toCharArray()) {
            url.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
        }
        // The page is fetched again from the same URL, because the shadow WebView does not load
        // content. This relies on the server answering a repeated request with the same page.
        return new String(new URL(url.toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the page's n-th call of appInterface.method on the bridge the app added, as the page's script would. */
    private static void tap(WebView web, String method, int n) throws Exception {
        // Escaped quotes are restored first so the argument lists parse as JSON. The pattern stops
        // at the first ')', so an argument containing one would be cut short.
        Matcher m = Pattern.compile("appInterface\\." + method + "\\(([^)]*)\\)").matcher(page(web).replace("&quot;", "\""));
        // find is called n + 1 times to reach the 0-based n-th match, and the assertion fails if
        // the page has fewer calls.
        for (int i = 0; i <= n; i++) {
            assertTrue(m.find());
        }
        // Wrapping the captured text in brackets parses it as a JSON array of strings, one per
        // argument.
        String[] args = new Gson().fromJson("[" + m.group(1) + "]", String[].class);
        Object bridge = shadowOf(web).getJavascriptInterface("appInterface");
        // Every declared method with that name is invoked with the same arguments.
        for (Method call : bridge.getClass().getDeclaredMethods()) {
            if (call.getName().equals(method)) {
                call.setAccessible(true);
                call.invoke(bridge, (Object[]) args);
            }
        }
    }

    /**
     * Builds and sets up the activity, then idles ten passes so its first requests have come back
     * before the caller asserts.
     */
    private static <A extends Activity> A open(Class<A> type, Intent intent) throws InterruptedException {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(10);
        return activity;
    }

    /**
     * Consumes the oldest intent recorded on the application, so repeated calls return started
     * activities in order.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static ShortBoardTitleFragment notebookTab() throws InterruptedException {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ShortBoardTitleFragment tab = new ShortBoardTitleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle(10);
        return tab;
    }

    /** Taps the notebook's recent-errors tab and returns its page once the first rows are in. */
    private static HomeRecentlyErrorFragment recentErrors(ShortBoardTitleFragment tab) throws InterruptedException {
        AppSession.tap(tab.getView().findViewById(R.id.rb_recently_error_title));
        idle(10);
        // Index 1 of the child fragments is taken as the recent-errors page after the tab tap.
        return (HomeRecentlyErrorFragment) tab.getChildFragmentManager().getFragments().get(1);
    }

    /**
     * The adapter also counts header and footer views, so they are subtracted. For example, 10
     * entries plus one footer give a count of 11 and a rowCount of 10.
     */
    private static int rowCount(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /**
     * Returns the wrong table's rows that have no deleted field, in store order. A deleted row
     * stays in the table but carries the field.
     */
    private static List<JsonObject> entries() {
        List<JsonObject> out = new ArrayList<>();
        Backend.store().table("wrong").forEach(e -> {
            if (!e.getAsJsonObject().has("deleted")) {
                out.add(e.getAsJsonObject());
            }
        });
        return out;
    }

    /**
     * Compresses a blank bitmap of the given size at quality 90 to serve as a shot.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Width of the temp file from the latest shoot, checked by the test after shooting.
     */
    private int tempWidth;

    /** The camera is a device: a shot of this size is handed to the photo screen where the camera would; the screen, ready to upload. */
    private TakePhoteActivity photographed(int width, int height) throws InterruptedException {
        // The capture button is tapped before the picture is handed over, in the same order as a
        // shutter and its onPictureTaken.
        TakePhoteActivity camera = open(TakePhoteActivity.class, new Intent(app, TakePhoteActivity.class));
        AppSession.tap(camera.findViewById(R.id.btn_capture));
        camera.onPictureTaken(jpeg(width, height));
        idle(5);
        return camera;
    }

    /** A shot of this size, uploaded from the photo screen; returns the uploaded id. */
    private String shoot(int width, int height) throws Exception {
        TakePhoteActivity camera = photographed(width, height);
        List<Intent> sent = new ArrayList<>();
        // Only local broadcasts reach this receiver; a global sendBroadcast of the same action
        // does not.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com_fennorix_nep_student_upload_pic_success"));
        AppSession.tap(camera.findViewById(R.id.btn_upload));
        File[] temp = null;
        // Polls every 20 ms, at most 500 times (about 10 s), for the temp file the upload writes
        // into photoDir. If none appears, reading temp[0] below throws.
        for (int i = 0; i < 500 && (temp == null || temp.length == 0); i++) {
            Thread.sleep(20);
            temp = new File(TakePhoteActivity.photoDir).listFiles((dir, name) -> name.startsWith("temp"));
        }
        Thread.sleep(300);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding only the bounds reads the image header and gives the width without allocating
        // the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(temp[0].getPath(), bounds);
        tempWidth = bounds.outWidth;
        idle(100);
        assertTrue(camera.isFinishing());
        // The latest broadcast received carries the uploaded id, and that id's file must exist in
        // the store.
        Intent done = sent.get(sent.size() - 1);
        assertEquals("com_fennorix_nep_student_upload_pic_success", done.getAction());
        assertNotNull(Backend.store().file(done.getStringExtra("imgId")));
        return done.getStringExtra("imgId");
    }

    /** Picks the subject at index in the notebook's subject picker. */
    private void pick(ShortBoardTitleFragment tab, int index) throws InterruptedException {
        AppSession.tap(tab.getView().findViewById(R.id.layout_screen));
        // The subject picker is a popup window, so its grid is reached through the application's
        // latest popup rather than through the fragment's views.
        GridView subjects = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_screen);
        AppSession.await(() -> subjects.getChildCount() > 0);
        AppSession.tap(subjects.getChildAt(index));
        idle(5);
    }

    /** The add screen, opened from the notebook's add button. */
    private AddErrorActivity add(ShortBoardTitleFragment tab) throws InterruptedException {
        AppSession.tap(tab.getView().findViewById(R.id.layout_add_error_topic));
        return open(AddErrorActivity.class, next());
    }

    @Test
    public void collectedErrorsOfThePickedSubjectOpenTheirDetail() throws Exception {
        ShortBoardTitleFragment tab = notebookTab();
        WebView web = tab.getView().findViewById(R.id.web_error_topic);
        // With no subject picked, the page shows mathematics with 14 errors; picking index 0
        // switches both the label and the page to Chinese with one error.
        assertTrue(page(web).contains("数学错题（14）"));

        pick(tab, 0);
        assertEquals("语文", ((TextView) tab.getView().findViewById(R.id.tv_screen_subject)).getText().toString());
        assertTrue(page(web).contains("语文错题（1）"));

        // The first toerrordetails call on the reloaded page opens that error's HTML detail for
        // topic 9101.
        tap(web, "toerrordetails", 0);
        Intent detail = next();
        assertEquals(ErrorDetailsFromHtmlActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9101", detail.getStringExtra("topicId"));
    }

    @Test
    public void recentErrorsPageByTenAndAnErrorIsWatchedAndDeleted() throws Exception {
        ShortBoardTitleFragment tab = notebookTab();
        HomeRecentlyErrorFragment recent = recentErrors(tab);
        ListView rows = recent.getView().findViewById(R.id.listview);
        // The first page holds 10 rows, and loading more adds the remaining 2, giving 12.
        assertEquals(10, rowCount(rows));
        recent.onLoadMore();
        idle(10);
        assertEquals(12, rowCount(rows));

        View first = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("正数和负数", ((TextView) first.findViewById(R.id.tv_errortitle_title)).getText().toString());
        AppSession.tap(first.findViewById(R.id.tv_check_error));
        ErrorListFromHtmlActivity list = open(ErrorListFromHtmlActivity.class, next());
        WebView listWeb = list.findViewById(R.id.web_error_list);
        assertTrue(page(listWeb).contains("正数和负数（2）"));
        tap(listWeb, "toerrordetails", 0);

        ErrorDetailsFromHtmlActivity detail = open(ErrorDetailsFromHtmlActivity.class, next());
        WebView detailWeb = detail.findViewById(R.id.web_error_details);
        assertTrue(page(detailWeb).contains("正确答案：A"));
        // This test does not call setPaid. Playing raises a dialog, which is only checked to exist
        // and is then dismissed.
        tap(detailWeb, "toplay", 0);
        idle(10);
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        AppSession.tap(detail.findViewById(R.id.layout_img));
        // Confirming the delete shows a toast, closes the detail and marks topic 9001 as deleted
        // in the store.
        AppSession.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_active_sure));
        idle(10);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals("1", Backend.store().find("wrong", "topicId", "9001").get("deleted").getAsString());
    }

    @Test
    public void recentErrorsShowEachRowOnceAfterTheTabIsLeftAndReopened() throws Exception {
        ShortBoardTitleFragment tab = notebookTab();
        HomeRecentlyErrorFragment recent = recentErrors(tab);
        ListView rows = recent.getView().findViewById(R.id.listview);
        recent.onLoadMore();
        idle(10);
        AppSession.tap(tab.getView().findViewById(R.id.rb_collect_error_title));
        AppSession.tap(tab.getView().findViewById(R.id.rb_recently_error_title));
        idle(10);
        // Leaving for the collected tab and coming back must show one page of 10 rows again, not
        // add them to the 12 already loaded.
        assertEquals(10, rowCount(rows));
    }

    @Test
    public void aMemberWatchesTheVideoOfAnError() throws Exception {
        // With the seed user paid, toplay reaches playback after the Wi-Fi prompt.
        AppSession.setPaid("1001");
        Intent intent = new Intent(app, ErrorDetailsFromHtmlActivity.class).putExtra("topicId", "9001").putExtra("sourceId", "7901");
        ErrorDetailsFromHtmlActivity detail = open(ErrorDetailsFromHtmlActivity.class, intent);
        tap(detail.findViewById(R.id.web_error_details), "toplay", 0);
        idle(10);
        // not on Wi-Fi: the member chooses to go on playing
        AppSession.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        idle();
        Intent play = next();
        assertEquals(PlaybackNativeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v901", play.getStringExtra("videoId"));
        // the token plays that video, for its length
        JsonObject session = Backend.store().find("videoTokens", "access_token", play.getStringExtra("token"));
        assertEquals("v901", session.get("videoId").getAsString());
        assertEquals(480, session.get("duration").getAsInt());
    }

    @Test
    public void aPhotographedQuestionIsAddedShownAndDeleted() throws Exception {
        // Camera permission is granted first, so the photo button leads on to
        // PhotoTransitionActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShortBoardTitleFragment tab = notebookTab();
        pick(tab, 0);
        AddErrorActivity add = add(tab);
        // The subject picked in the notebook preselects the Chinese button on the add screen.
        assertTrue(((RadioButton) add.findViewById(R.id.rb_chinese)).isChecked());
        AppSession.tap(add.findViewById(R.id.btn_commit));
        // A commit without a question image is refused with a toast.
        assertEquals("请添加题目图片", ShadowToast.getTextOfLatestToast());
        AppSession.tap(add.findViewById(R.id.layout_topic_take_photo));
        assertEquals(PhotoTransitionActivity.class.getName(), next().getComponent().getClassName());

        // with no network the upload stops at a toast, and its loading dialog goes
        TakePhoteActivity offline = photographed(600, 800);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The network is removed only around the upload tap and then restored, so the refusal must
        // happen inside the tap, with its loading dialog already gone.
        shadowOf(network).setActiveNetworkInfo(null);
        AppSession.tap(offline.findViewById(R.id.btn_upload));
        shadowOf(network).setActiveNetworkInfo(connected);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        offline.finish();

        String question = shoot(2400, 1800);
        // the crop (1920x1440, 80 % of the shot) was sampled down to fit 960x640 and saved at quality 40 before it went
        assertEquals(960, tempWidth);
        AppSession.tap(add.findViewById(R.id.layout_take_answer));
        assertEquals(PhotoTransitionActivity.class.getName(), next().getComponent().getClassName());
        String answer = shoot(600, 800);

        AppSession.tap(add.findViewById(R.id.btn_commit));
        idle(10);
        assertTrue(add.isFinishing());
        // The entry just added is the last undeleted row. It holds both uploaded ids and subject 1
        // for the Chinese pick.
        JsonObject own = entries().get(entries().size() - 1);
        assertEquals(question, own.get("resId").getAsString());
        assertEquals(answer, own.get("answerId").getAsString());
        assertEquals("1", own.get("subjectId").getAsString());

        AddErrorActivity math = add(tab);
        AppSession.tap(math.findViewById(R.id.rb_math));
        AppSession.tap(math.findViewById(R.id.layout_topic_take_photo));
        // The transition intent is consumed so that later next calls see the intents that follow
        // it.
        next();
        String mathQuestion = shoot(600, 800);
        // another app's broadcast of the same action changes nothing
        app.sendBroadcast(new Intent("com_fennorix_nep_student_upload_pic_success").putExtra("imgId", "outside"));
        AppSession.tap(math.findViewById(R.id.btn_commit));
        idle(10);
        own = entries().get(entries().size() - 1);
        // The math button gives subject 2, and the question id is the math shot's own id, not the
        // outside broadcast's.
        assertEquals("2", own.get("subjectId").getAsString());
        assertEquals(mathQuestion, own.get("resId").getAsString());

        // The first detail link on the notebook page now opens the native topic detail, which must
        // show both the question and answer images.
        tap(tab.getView().findViewById(R.id.web_error_topic), "toerrordetails", 0);
        ErrorTopicDetailActivity detail = open(ErrorTopicDetailActivity.class, next());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_right_key).getVisibility());
        AppSession.tap(detail.findViewById(R.id.layout_img));
        AppSession.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_active_sure));
        idle(10);
        assertTrue(detail.isFinishing());
        // After the delete, the entry is no longer among the undeleted rows.
        assertFalse(entries().contains(own));
    }
}
