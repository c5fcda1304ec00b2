/*
 * Static helpers that format Date values as text with SimpleDateFormat and read calendar fields,
 * using the default time zone and locale. The formatting helpers that take a Date return "" for a
 * null date, and formatDate and formatDateWithPattern also return "" when formatting throws.
 */
package com.fennorix.manfen.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Unboxes inTime, so a null Long throws NullPointerException. The milliseconds are formatted
     * by formatDateTime to minutes, without seconds.
     */
    public static String formatTimestamp(Long inTime) {
        String dateString = null;
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTimeInMillis(inTime);
        dateString = formatDateTime(dateTime.getTime());

        return dateString;
    }

    public static String formatDateTime(Date date) {
        if (date == null)
            return "";

        String result = "";
        // The pattern is a 24-hour clock with zero-padded fields, so a time of five past nine in
        // the evening prints as 21:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try{
            result = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }

        return result;
    }

    public static String formatDate(Date date, String format) {
        String result = "";
        try{
            result = date == null ? "" : new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }

        return result;
    }

    public static Date now() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    public static String weekdayName(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Subtracting one indexes
        // weekDays, which starts at Sunday: Wednesday (4) gives index 3.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    public static String formatDateWithPattern(Date date, String pattern){
        String result = "";
        try{
            result = date == null ? "" : new SimpleDateFormat(pattern).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int yearOf(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public static int monthOf(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, so January (0) is returned as 1 and December (11) as 12.
        return cal.get(Calendar.MONTH) + 1;
    }

}
