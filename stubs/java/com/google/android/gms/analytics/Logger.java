/*
 * Stand-in for Google Analytics' Logger: the level below which the stand-in's hits are not
 * written to the Android log (0 verbose, 1 info, 2 warning, 3 error; default warning).
 */
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

	private volatile int logLevel = 2;

	public void setLogLevel(int level) {
		logLevel = level;
	}

	void verbose(String message) {
		if (logLevel <= 0) {
			Log.v("GAv4", message);
		}
	}
}
