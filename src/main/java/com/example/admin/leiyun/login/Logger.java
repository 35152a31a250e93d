/*
 * Thin wrappers over android.util.Log for five levels, each passing tag and text through
 * unchanged. Every method checks the constant LOG_ENABLE, so setting it to false silences all of
 * them at once.
 */
package com.example.admin.leiyun.login;

import android.util.Log;

public class Logger {

	private static final boolean LOG_ENABLE = true;

	public static void i(String tag, String text) {
		if (LOG_ENABLE) {
			Log.i(tag, text);
		}
	}

	public static void v(String tag, String text) {
		if (LOG_ENABLE) {
			Log.v(tag, text);
		}
	}

	public static void d(String tag, String text) {
		if (LOG_ENABLE) {
			Log.d(tag, text);
		}
	}

	public static void w(String tag, String text) {
		if (LOG_ENABLE) {
			Log.w(tag, text);
		}
	}

	public static void e(String tag, String text) {
		if (LOG_ENABLE) {
			Log.e(tag, text);
		}
	}

}
