package com.ixtetec.xp.common.util;

import android.util.Log;

import com.ixtetec.CommonDefine;

/**
 * Log output of the xp module under the tag "XpSdk". Nothing is printed while
 * CommonDefine.PRINT_LOG is off. Throwables are printed with their stack trace.
 */
public final class Logger {

	private static final String TAG = "XpSdk";

	private Logger() {
	}

	public static void verbose(String msg) {
		if (CommonDefine.PRINT_LOG) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		if (CommonDefine.PRINT_LOG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void debug(Throwable e) {
		if (CommonDefine.PRINT_LOG) {
			Log.d(TAG, String.valueOf(e), e);
		}
	}

	public static void info(String msg) {
		if (CommonDefine.PRINT_LOG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void warn(String msg) {
		if (CommonDefine.PRINT_LOG) {
			Log.w(TAG, String.valueOf(msg));
		}
	}

	public static void warn(Throwable e) {
		if (CommonDefine.PRINT_LOG) {
			Log.w(TAG, String.valueOf(e), e);
		}
	}

	public static void error(String msg) {
		if (CommonDefine.PRINT_LOG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void error(Throwable e) {
		if (CommonDefine.PRINT_LOG) {
			Log.e(TAG, String.valueOf(e), e);
		}
	}
}
