package com.fennorix.manfen.utils;

import android.content.Context;

import com.fennorix.android.util.PreferenceUtils;

import java.io.File;

/**
 * What a logout clears besides the account, token and UserSession.
 */
public class SessionUtils {

    /**
     * The signed-out user's stored choices: the login response's trial message and the error-book
     * filters.
     */
    public static void clearLoginState(Context context) {
        PreferenceUtils.saveString(context, "applyExperienceMsg", "");
        PreferenceUtils.saveString(context, "subjectId", "");
        PreferenceUtils.saveString(context, "knowledgeId", "");
    }

    /**
     * The server answers cached for the signed-out user (DiskCache's default "ACache" folder).
     */
    public static void clearSessionCache(Context context) {
        PreferenceUtils.saveString(context, "short_collection_cach_time", "");
        File[] files = new File(context.getCacheDir(), "ACache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
