package com.fennorix.manfen.business.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Screen sizes for the player, on top of the app's ScreenUtils (screen width, px to dp).
 */
public class ScreenUtils extends com.fennorix.manfen.utils.ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height above the activity's content (status bar and action bar): the content's top on
     * screen, or the status bar's height before the content is laid out.
     */
    public static int getTopBarHeight(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        int[] location = new int[2];
        if (content != null) {
            content.getLocationOnScreen(location);
        }
        return Math.max(location[1], getStatusBarHeight(activity));
    }

    /**
     * A large or extra-large screen (a tablet).
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
