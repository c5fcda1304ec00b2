/*
 * Shows messages through one reused Toast built from the application context; a new message
 * replaces the current text rather than queueing.
 */
package com.fennorix.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 单例Toast提示信息
 * 
 *
 */
public class ToastUtils {

	private static Toast toast = null;
	
	public static void showToast(Context context, String msg){
		if(toast == null){
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}
}
