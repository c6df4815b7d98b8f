/*
 * Static wrappers over android.util.Log at info, debug and error levels; without a tag they use
 * TAG, and logRequest uses TAG with ".request" added. String.valueOf turns a null message into the
 * text "null".
 */
package com.dravirel.util;

import android.util.Log;

import com.dravirel.products.sannong.AppConfig;

/**
 * 日志输出，只在 AppConfig.DEBUG 时写出
 */
public class AppLog {

	private static final String TAG = "sannong";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (AppConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		if (AppConfig.DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (AppConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void logRequest(String msg) {
		log(TAG + ".request", msg);
	}
}
