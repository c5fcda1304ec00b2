/*
 * Turns FLAG_FULLSCREEN on or off in an Activity's window attributes and reads it back.
 */
package com.fennorix.manfen.business.video.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏相关
 */
public class FullScreenUtil {

    public static void setFullScreen(Activity activity, boolean enable) {
        if (activity != null) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (enable) {
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                // Entering full screen also hides the soft keyboard and makes the window resize
                // for it; leaving only clears the flag and keeps that softInputMode.
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            } else {
                lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            window.setAttributes(lp);
        }
    }

    /**
     * app是否全屏
     */
    public static boolean isFullScreen(Activity activity) {
        // The masked value is either 0 or FLAG_FULLSCREEN itself, whose value is 1024, so this is
        // true only when the flag is set; unlike setFullScreen, the activity must be non-null
        // here.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;

    }
}
