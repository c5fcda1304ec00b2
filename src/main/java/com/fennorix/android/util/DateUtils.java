/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern and holds hour, day and 365-day year
 * lengths in milliseconds.
 */
package com.fennorix.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间相关工具类
 */
public class DateUtils {
	public static final String logTag = DateUtils.class.getSimpleName();
	
	/** 
     * 小时毫秒数 
     */  
    public static long hourMillis = 60 * 60 * 1000; 
    /** 
     * 日毫秒数 
     */  
    public static long dayMillis = 24 * hourMillis;
    /** 
     * 年毫秒数 
     */  
    public static long yearMillis = 365 * dayMillis; 
    
    /** 
     * 获取格式化的时间 
     *  
     * @param date 
     * @param pattern 
     * @return 
     */  
    public static String formatDate(long date, String pattern) {  
        // Builds a new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(date));  
    }  
	
	/** 
     * 获取用作文件名的时间戳 
     *  
     * @return 
     */  
    public static String formatDateForFileName(long date, String pattern) {  
        // Swaps every hyphen, space and colon for an underscore, so "yyyy-MM-dd HH:mm" yields only
        // digits and underscores.
        return formatDate(date, pattern).replaceAll("[- :]", "_");  
    }  
}
