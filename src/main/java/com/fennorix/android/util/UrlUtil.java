package com.fennorix.android.util;

import android.webkit.URLUtil;

/**
 * URL checks.
 */
public class UrlUtil {

    /** True for a well-formed http(s), file, content, asset or data URL. */
    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }
}
