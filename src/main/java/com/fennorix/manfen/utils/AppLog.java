/*
 * Writes info and error messages to the Android log under fixed tags, and only while the static
 * enabled flag is true. The static initializer runs once, on first use of the class. When external
 * storage is mounted, it creates a zqlog folder there and opens log.txt in append mode. It then
 * turns logging off when the session app id is "stu_release". If storage is not mounted, enabled
 * keeps its default of true.
 */
package com.fennorix.manfen.utils;

import android.os.Environment;
import android.util.Log;

import com.fennorix.android.util.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** 
 * 用来处理App本地日志
 * 日志级别分为info、error、debug
 */
public class AppLog {

	/** 是否允许输出log */
	public static boolean enabled = true;

	/** info级别输出的日志TAG */
	public static String infoTag = "info";

	/** error级别输出的日志TAG */
	public static String errorTag = "error";

	/** debug级别输出的日志TAG */
	public static String debugTag = "debug";

	/** log日志存放路径 */
	private static String logDir;

	/** log日志文件 */
	private static File logFile;

	/** log日志流 */
	private static FileOutputStream logStream;

	/** log日志 时间格式 */
	private static String datePattern = "yyyy-MM-dd HH:mm:ss";

	static {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + "zqlog" + "/";
			File folder = new File(logDir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			logFile = new File(new File(logDir), "log.txt");
			try {
				logStream = new FileOutputStream(logFile, true);
				// This check runs only after the stream opens. A FileNotFoundException skips it
				// and leaves enabled unchanged.
				if("stu_release".equals(UserSession.getAppId())) {
					enabled = false;
				} else {
					enabled = true;
				}
			} catch (FileNotFoundException e) {
			}
		}
	}


	/** 打印信息级别的日志 */
	public static void info(String msg) {
		if (!enabled)
			return;

		Log.i(infoTag, msg);
	}


	/** 打印错误级别的日志 */
	public static void error(String msg) {
		if (!enabled)
			return;

		Log.e(errorTag, msg);
	}
	
}
