/*
 * Sends debug and error messages to android.util.Log behind one static switch. The overloads
 * without a tag log under the fixed tag "Log", and while isDebug is false every call returns
 * without logging.
 */
package com.framework.utils;

import android.util.Log;

/**
 *         打印log的工具类
 * 
 */
public class LogUtil {

	private static final String TAG = "Log";
	private static boolean isDebug = true;

	public static boolean isDebug() {
		return isDebug;
	}

	public static void d(String msg) {
		if (!isDebug) {
			return;
		}

		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (!isDebug) {
			return;
		}

		Log.d(tag, msg);
	}

	public static void e(String msg) {
		if (!isDebug) {
			return;
		}

		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (!isDebug) {
			return;
		}

		Log.e(tag, msg);
	}
}
