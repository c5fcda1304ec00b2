/*
 * Tells whether an object array is null or has no elements.
 */
package com.fennorix.android.util;

/**
 * 数组工具类
 */
public class ArrayUtils {
	public static final String logTag = ArrayUtils.class.getSimpleName();

	public static boolean isArrayEmpty(Object[] array) {
		return array == null || array.length <= 0;
	}
}
