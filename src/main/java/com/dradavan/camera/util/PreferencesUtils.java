package com.dradavan.camera.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags of the app kept in its default shared preferences (e.g. "function_scroller_played").
 */
public class PreferencesUtils {

	public static boolean get(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void set(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
