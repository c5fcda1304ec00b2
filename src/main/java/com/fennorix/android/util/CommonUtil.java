package com.fennorix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Small device helpers: network type, soft keyboard, APK install.
 */
public class CommonUtil {

    /** The active network's type name ("WIFI", "MOBILE"), "" when there is none. */
    public static String getNetworkType(Context context) {
        return new DeviceInfo(context).getNetworkTypeName();
    }

    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void closeKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    /** Opens the package installer on the APK (a file:// URI, as the app's target SDK 23 allows). */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
