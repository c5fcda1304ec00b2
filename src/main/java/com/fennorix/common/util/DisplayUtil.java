package com.fennorix.common.util;

import android.content.Context;

/**
 * Display unit conversions.
 */
public class DisplayUtil {

    /**
     * A text size in sp as px, following the user's font scale.
     */
    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }
}
