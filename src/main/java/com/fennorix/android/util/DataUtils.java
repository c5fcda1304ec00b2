/*
 * Null-or-empty checks for lists, maps and strings. The six relative-time strings are read from
 * resources when the class is first loaded. So EduApplication.getAppContext() must already return
 * a context by then, even for callers that use only the checks.
 */
package com.fennorix.android.util;

import com.fennorix.android.AppResources;
import com.fennorix.android.app.EduApplication;

import java.util.List;
import java.util.Map;

public class DataUtils {
	private static final String secondBefore = EduApplication
			.getAppContext().getResources()
			.getString(AppResources.Strings.second_before);
	private static final String minBefore = EduApplication
			.getAppContext().getResources()
			.getString(AppResources.Strings.min_before);
	private static final String timeBefore = EduApplication
			.getAppContext().getResources()
			.getString(AppResources.Strings.time_before);
	private static final String dayBefore = EduApplication
			.getAppContext().getResources()
			.getString(AppResources.Strings.day_before);
	private static final String monthBefore = EduApplication
			.getAppContext().getResources()
			.getString(AppResources.Strings.month_before);
	private static final String yearBefore = EduApplication
			.getAppContext().getResources()
			.getString(AppResources.Strings.year_before);

	public static boolean isListEmpty(List<?> list) {
		if (list == null || list.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMapEmpty(Map<?, ?> m) {
		if (m == null || m.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true at the first argument that is null, only whitespace, or exactly "null". The
	 * "null" test uses the untrimmed text, so " null " counts as filled. No arguments gives false.
	 */
	public static boolean isAnyBlank(String... params) {
		boolean isBlank = false;
		for (String str : params) {
			if (str == null || "".equals(str.trim())
					|| "null".equals(str)) {
				return true;
			}
		}
		return isBlank;
	}
	
	private static String hexDigits = "0123456789ABCDEF"; 
}
