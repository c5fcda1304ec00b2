/*
 * Converts values to display strings, logs a message and shows it in one shared toast, and tests
 * text for emptiness. The six relative-time strings are loaded from application resources when the
 * class is first initialised. Because of that, EduApplication's context must already be available
 * before any method of this class is called.
 */
package com.fennorix.android.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;

public class ToastUtil {

    private static Toast toast;

	/**
	 * These static initialisers run on first use of the class and call
	 * EduApplication.getAppContext(), so a context must exist before even toStringSafe or
	 * isEmptyText is called.
	 */
	private static final String secondBeforeText =  EduApplication.getAppContext().getResources().getString(AppResources.Strings.second_before);
	private static final String minBeforeText    =  EduApplication.getAppContext().getResources().getString(AppResources.Strings.min_before);
	private static final String timeBeforeText   =  EduApplication.getAppContext().getResources().getString(AppResources.Strings.time_before);
	private static final String dayBeforeText    =  EduApplication.getAppContext().getResources().getString(AppResources.Strings.day_before);
	private static final String monthBeforeText  =  EduApplication.getAppContext().getResources().getString(AppResources.Strings.month_before);
	private static final String yearBeforeText   =  EduApplication.getAppContext().getResources().getString(AppResources.Strings.year_before);
	private static String hexDigits = "0123456789ABCDEF";

    /**
     * Null becomes "" and Double or Float values are truncated toward zero by longValue, so 3.9
     * gives "3" and -2.5 gives "-2". Every other object goes through String.valueOf, so Integer 7
     * gives "7". UserSession relies on this to turn login-map values into stored strings.
     */
    public static String toStringSafe(Object obj) {
		if (obj == null) {
			return "";
		} else if (obj instanceof String) {
			return obj.toString();
		} else if (obj instanceof Double || obj instanceof Float) {
			long l = ((Number) obj).longValue();
			String str = l + "";
			return str;
		} else {
			return String.valueOf(obj);
		}

	}

    public static void showToast(Context context, String msg) {
		showToastWithLevel(context, msg, null);
	}
	
	/**
	 * The level "w" logs a warning and "e" logs an error; any other value, including null, logs at
	 * debug. All of these use the tag "sdkDemo".
	 */
	public static void showToastWithLevel(Context context, String msg, String level){
        if ("w".equals(level)) {
        	Log.w("sdkDemo", msg);
		}else if("e".equals(level)){
			Log.e("sdkDemo", msg);
		}else{
			Log.d("sdkDemo", msg);
		}
        // One Toast is reused for every call and keeps the application context of the first call.
        // Later calls only swap its text.
        if (toast == null) {
        	toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            Log.e("sdkDemo", msg);
        }
        // Setting the text after creation is what lets the shared toast show the new message on
        // calls after the first; show() then displays it again.
        toast.setText(msg);
        toast.show();
	}

	public static boolean isEmptyText(String text) {
		// The trim applies only to the empty check, so "null" must match exactly: " null" or
		// "NULL" count as non-empty.
		return text == null || "".equals(text.trim()) || "null".equals(text);
	}

}
