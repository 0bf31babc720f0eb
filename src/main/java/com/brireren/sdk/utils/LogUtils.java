/*
 * Writes info and error lines under one shared tag, prefixing each message with an arrow marker
 * and silently dropping null or empty messages; line() prints a separator.
 */
package com.brireren.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志统一管理
 * 
 */
public class LogUtils {

	private static final String TAG = "xmSdk"; // log tag
	private static final String NB_MSG = "--> ";

	private LogUtils() { /* cannot be instantiated */
	}

	/**
	 * i msg
	 */
	public static void i(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Log.i(TAG, NB_MSG +  msg);
	}

	/**
	 * e msg
	 */
	public static void e(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Log.e(TAG, NB_MSG + msg);
	}
	
	public static void line() {
		Log.i(TAG, "**************************************");
	}
}
