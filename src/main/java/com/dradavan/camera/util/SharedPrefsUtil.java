package com.dradavan.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the camera screen (which shape guides were shown) in their own preferences file.
 */
public class SharedPrefsUtil {

	private static final String PREFS_NAME = "dradavan_camera_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}
}
