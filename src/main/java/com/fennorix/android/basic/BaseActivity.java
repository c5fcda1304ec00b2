/*
 * Base activity that implements BaseView with toast and loading-dialog helpers, hides the soft
 * keyboard when a touch lands away from the focused text field, and registers itself with the
 * application in onCreate and unregisters in onDestroy. The loading dialog slot is static and
 * shared by all instances, and ownLoadingDialog lets each instance tell whether that dialog is the
 * one it opened.
 */
package com.fennorix.android.basic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;
import com.fennorix.android.base.BaseView;
import com.fennorix.android.util.CommonUtil;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtil;
import com.fennorix.android.view.dialog.ProgressDialogs;

public class BaseActivity extends AppCompatActivity implements BaseView {

    private static Toast toast = null;
    private static Dialog loadingDialog = null;
    private Dialog ownLoadingDialog = null;
    private EduApplication app;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStateChanged(int state, int resId) {

    }

    /**
     * True only when the focus is an EditText and the touch lies neither inside its box nor to its
     * right at the same height, compared in window coordinates. Example: left 100, top 200, width
     * 300 and height 50 give right 400 and bottom 250, so a touch at (500, 220) returns false and
     * one at (150, 300) returns true.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {
                    0, 0
            };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > right && event.getY() > top
                    && event.getY() < bottom || event.getX() > left
                    && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showToast(getApplication(), str);
    }

    @Override
    public void showLoading(String message) {
        try {
            // Dismisses the current shared dialog first, so a second call replaces the earlier
            // dialog rather than stacking a new one on top.
            dismissLoading();
            if (TextUtils.isEmpty(message)) {
                message = EduApplication.getAppContext().getResources()
                        .getString(AppResources.Strings.loading);
            }
            loadingDialog = ProgressDialogs.createProgressDialog(this);
            ownLoadingDialog = loadingDialog;
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View v) {
        finish();
    }

    public void navigateTo(String activityName) {
        // trackEvent and recordEvent both forward here, so all three report the same name to the
        // application.
        EduApplication.trackEvent(activityName, this);
    }

    public void trackEvent(String name) {
        navigateTo(name);
    }

    public void recordEvent(String name) {
        navigateTo(name);
    }

    @Override
    public void dismissLoading() {
        // Closes whatever dialog is in the shared slot, even one another activity opened, and
        // clears the slot so a repeat call does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // A null focus makes shouldHideKeyboard return false, so v is non-null when its window
            // token is read.
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // Non-down events go to the window first and fall back to onTouchEvent, which also
            // hides the keyboard.
            ret = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (EduApplication) getApplicationContext();
        app.addActivity(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CommonUtil.hideSoftKeyboard(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses only if the slot still holds this instance's dialog, so a dialog opened by a
        // newer activity survives this teardown.
        if (loadingDialog != null && loadingDialog == ownLoadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        ownLoadingDialog = null;
        TitleBarHelper.release();
        app.removeActivity(this);
    }

}
