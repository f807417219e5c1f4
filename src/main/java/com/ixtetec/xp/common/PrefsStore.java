package com.ixtetec.xp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The xp module's settings and timestamps, in the SharedPreferences file "xp_sdk_prefs". Every
 * put is applied at once; commit() writes them to disk before it returns.
 */
public final class PrefsStore {

	private static PrefsStore instance;

	private final SharedPreferences prefs;
	private Context context;

	private PrefsStore(Context context) {
		prefs = context.getSharedPreferences("xp_sdk_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Made again when the application context changes (a new process, or a new test app).
	 */
	public static synchronized PrefsStore getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new PrefsStore(appContext);
			instance.context = appContext;
		}
		return instance;
	}

	/**
	 * Key of the last native ad fetch time of one placement.
	 */
	public static String getTaskTimeKey(String placementId) {
		return "NATIVE_TASK_TIME_" + placementId;
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	/**
	 * Ints are stored as longs, so getLong reads them back.
	 */
	public void put(String key, long value) {
		putLong(key, value);
	}

	public boolean commit() {
		return prefs.edit().commit();
	}

	public void setLastUploadTime(long time) {
		putLong("LAST_UPLOAD_EVENT_TIME", time);
	}
}
