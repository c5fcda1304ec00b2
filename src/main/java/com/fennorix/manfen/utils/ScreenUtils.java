package com.fennorix.manfen.utils;

import android.content.Context;

/**
 * Screen size and px/dp conversions.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px2dp(context, px));
    }

    /**
     * A size in px (from getDimension) as whole pixels, so a card's corner matches the picture
     * corners drawn with the same dimension.
     */
    public static float convertSize(Context context, float px) {
        return Math.round(px);
    }
}
