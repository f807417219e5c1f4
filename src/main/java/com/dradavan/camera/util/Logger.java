package com.dradavan.camera.util;

import android.util.Log;

/**
 * The app's log: android.util.Log under one tag (or the caller's), switched by {@link #enabled}.
 */
public class Logger {

	private static final String TAG = "DradavanCamera";

	/**
	 * Set to false to silence the app's log.
	 */
	public static boolean enabled = true;

	public static void d(String msg) {
		if (enabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (enabled) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(Throwable tr) {
		if (enabled) {
			Log.e(TAG, String.valueOf(tr.getMessage()), tr);
		}
	}
}
