package com.fennorix.orientation;

import android.app.Activity;
import android.provider.Settings;

/**
 * Device orientation settings.
 */
public class OrientationUtils {

    /** The user allows the screen to rotate with the device. */
    public static boolean isAutoRotateOn(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
