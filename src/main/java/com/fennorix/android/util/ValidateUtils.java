/*
 * Validates strings with regular expressions.
 */
package com.fennorix.android.util;

import android.text.TextUtils;

public class ValidateUtils {
	public static boolean isPhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		} else {
			// matches needs the whole string: exactly 11 digits, as two [0-9] plus \d{9}.
			return phoneNumber.matches("[0-9][0-9]\\d{9}");
		}
	}

	public static boolean isLetterStart(String s) {
		// Blank, whitespace-only and literal "null" input is rejected before the pattern runs.
		if (!DataUtils.isAnyBlank(s)) {
			return s.matches("[a-zA-Z].*");
		}
	    return false; 
	  }
}
