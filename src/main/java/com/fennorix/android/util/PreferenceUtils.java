/*
 * Saves and reads strings in the default SharedPreferences, which are cached in a static on the
 * first call; later calls ignore their context argument.
 */
package com.fennorix.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
	
	private static SharedPreferences preferences = null;
	
	public static void saveString(Context context, String key, String value) {
		if(preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		// commit writes synchronously before returning.
		preferences.edit().putString(key, value).commit();
	}
	
	public static String loadString(Context context, String key, String defaultValue) {
		if(preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences.getString(key, defaultValue);
	}
}
