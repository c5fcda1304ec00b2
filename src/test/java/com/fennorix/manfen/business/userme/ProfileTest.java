/*
 * Tests the profile editor, which each test opens signed in and then waits on until the stored
 * profile has loaded. The tests edit and save fields from pickers, take a camera photo through
 * capture and crop to an uploaded avatar, and refuse the camera to reach the settings dialog. The
 * last one walks the home-town picker one level at a time, where each level's tap starts the next
 * level's screen. All checks read back the backend store or the editor's fields.
 */
package com.fennorix.manfen.business.userme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import com.fennorix.manfen.bean.MyBean;
import com.fennorix.manfen.bean.SearchSchoolBean;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.CourseScreens;
import com.fennorix.manfen.business.userme.personInfoEditorFunction.PersonInfoEditorActivity;
import com.fennorix.manfen.business.userme.searchHomeTownFunction.SearchHomeTownActivity;
import com.google.gson.JsonObject;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AppSession;
import backend.Backend;
import start.MediaProvider;

/** The profile (526002, 526001), the avatar taken, cropped, uploaded and set (590041, 526004), the home-town picker (523002). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Each test's editor, opened fresh by open() before the test runs.
     */
    private PersonInfoEditorActivity screen;

    @Before
    public void open() throws Exception {
        MeScreens.signIn();
        screen = AppSession.open(PersonInfoEditorActivity.class, new Intent());
        // Waits for the stored real name to appear, so the tests never edit fields that are still
        // empty from loading.
        AppSession.await(() -> "王明".equals(MeScreens.text(screen.getWindow().getDecorView(), R.id.et_truename)));
    }

    @After
    public void stop() {
        Backend.stop();
    }

    /**
     * Reads the user record again on every call, so waits see saved changes as they land.
     */
    private JsonObject user() {
        return Backend.store().user("1001");
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        // The title's right button switches the editor into edit mode, and the fields and pickers
        // are used only after it.
        AppSession.tap(screen.findViewById(R.id.tv_title_right));
        ((EditText) screen.findViewById(R.id.et_nickname)).setText("明明");
        ((EditText) screen.findViewById(R.id.et_uni)).setText("第二中学");
        pick(R.id.gv__major, "五年级");
        pick(R.id.gv_gender, "女");
        pick(R.id.gv_weak_subjects, "数学");
        AppSession.tap(screen.findViewById(R.id.tv_confirm));
        // The nickname is the signal that the save landed. The other fields are saved in the same
        // record, so they are asserted straight after.
        AppSession.await(() -> "明明".equals(user().get("nickname").getAsString()));
        assertEquals("第二中学", user().get("school").getAsString());
        // The picked labels are stored as codes: the grade becomes gradeId 1005, the gender
        // becomes sex 1, and the weak subject becomes weakCourse 2.
        assertEquals("1005", user().get("gradeId").getAsString());
        assertEquals("1", user().get("sex").getAsString());
        assertEquals("2", user().get("weakCourse").getAsString());
        // After saving, the weak-subject field shows the label again rather than the stored code.
        AppSession.await(() -> "数学".equals(MeScreens.text(screen.getWindow().getDecorView(), R.id.et_weak_subjects)));
    }

    /** Taps the picker's cell (the row around the label) that reads the name, as a user does. */
    private void pick(int grid, String name) {
        // withText finds the label inside the grid, and its parent is the tappable cell.
        AppSession.tap((View) CourseScreens.withText(screen.findViewById(grid), name).getParent());
    }

    @Test
    public void photoIsTakenCroppedUploadedAndSet() throws Exception {
        // With the camera already granted, tapping tv_photo goes straight to image capture instead
        // of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaProvider.install();
        AppSession.tap(screen.findViewById(R.id.rel_head));
        AppSession.tap(screen.findViewById(R.id.tv_photo));
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes the shot where the intent says
        try (OutputStream out = screen.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 40 by 30 JPEG is written there, and its width of 40 is checked on the uploaded
            // file at the end.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture result carries no data, so the screen has to read the shot from the uri it
        // sent, and it then asks for a crop.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // An empty crop result is enough for the screen to go on, upload the image and set the
        // avatar.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // ppResId turns non-empty only once the upload is stored and the avatar is set on the
        // user.
        AppSession.await(() -> !user().get("ppResId").getAsString().isEmpty());
        byte[] avatar = Backend.store().file(user().get("ppResId").getAsString());
        // Decoding the stored bytes to a width of 40 ties the avatar back to the shot written
        // above.
        assertEquals(40, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());
    }

    @Test
    public void refusedCameraOffersTheSettings() throws Exception {
        // With a rationale due, tapping photo shows a dialog, and its confirm button opens the
        // system settings.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        AppSession.tap(screen.findViewById(R.id.rel_head));
        AppSession.tap(screen.findViewById(R.id.tv_photo));
        AppSession.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_active_sure));
        assertEquals(Settings.ACTION_SETTINGS, MeScreens.started().getAction());
    }

    /**
     * Header views wrap the adapter, so the wrapped one is used to make getItem's index a data
     * row.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void homeTownIsPickedLevelByLevel() throws Exception {
        AppSession.tap(screen.findViewById(R.id.tv_title_right));
        AppSession.tap(screen.findViewById(R.id.lay_hometown));
        Intent next = MeScreens.started();
        // Each level is a new SearchHomeTownActivity opened with the intent the previous tap
        // started, going from province to district.
        for (String name : new String[]{"北京市", "北京市辖区", "西城区"}) {
            SearchHomeTownActivity level = AppSession.open(SearchHomeTownActivity.class, next);
            ListView list = level.findViewById(R.id.lv_schools);
            AppSession.await(() -> rows(list).getCount() > 0);
            int row = 0;
            while (!name.equals(((SearchSchoolBean) rows(list).getItem(row)).getSchoolname())) {
                row++;
            }
            // Turns a data index into a child index. For example, row 2 with one header and first
            // visible position 0 gives child 3.
            int shown = row + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
            AppSession.await(() -> list.getChildCount() > shown);
            AppSession.tap(list.getChildAt(shown));
            next = MeScreens.started();
        }
        // The three chosen names come back to the editor joined by commas.
        AppSession.await(() -> "北京市,北京市辖区,西城区".equals(MeScreens.text(screen.getWindow().getDecorView(), R.id.et_hometown)));
        // another app's broadcast of the same action changes nothing
        MyBean outside = new MyBean();
        outside.setAreaName("外来");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("getbean").putExtra("bean", outside));
        // Runs the main looper so any receiver has handled the broadcast before the field is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市,北京市辖区,西城区", MeScreens.text(screen.getWindow().getDecorView(), R.id.et_hometown));
    }
}
