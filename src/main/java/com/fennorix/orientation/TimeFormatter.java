/*
 * Formats durations as zero-padded hh:mm:ss and timestamps as month-day hour:minute text.
 */
package com.fennorix.orientation;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class TimeFormatter {

	public static String formatDurationText(String duration) {
		if (TextUtils.isEmpty(duration))
			return null;
		if (duration.contains(".")) {
			// Drops any fractional part: "12.7" becomes "12".
			duration = duration.substring(0, duration.indexOf("."));
		}
		// Non-numeric text throws NumberFormatException.
		return formatDuration(Integer.valueOf(duration));
	}

	public static String formatDuration(int seconds) {
		String result = null;
		int hour = seconds / 3600;
		int minute = (seconds % 3600) / 60;
		int second = seconds % 60;
		// Example: 3725 seconds gives 1, 2 and 5, formatted as "01:02:05"; hours above 99 simply
		// widen, so 360000 gives "100:00:00".
		String timeformat = hour < 10 ? "0" + "%d" : "%d";
		timeformat += ":";
		timeformat += minute < 10 ? "0" + "%d" : "%d";
		timeformat += ":";
		timeformat += second < 10 ? "0" + "%d" : "%d";
		result = String.format(timeformat, hour, minute, second);
		return result;
	}

	/**
	 * 
	 * @param time
	 *            毫秒值，如果是精确到秒的，需要乘以1000
	 */
	public static String formatDateTime(long time) {
		String result = "";
		if (time < 0)
			return result;
		// Uses the default locale and time zone, and the year is not shown.
		String t = new SimpleDateFormat("MM-dd HH:mm").format(time);
		result = t.substring(0, t.length());
		return result;
	}

	public static String formatEpochSeconds(String epoch) {
		long t = Long.parseLong(epoch);
		// Seconds are scaled to milliseconds; non-numeric input throws NumberFormatException.
		return formatDateTime(t * 1000);
	}
}
