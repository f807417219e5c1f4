package com.ixtetec.xp.common.identity;

import android.content.Context;

import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids a request is sent under: the app id (from the manifest, kept once read) and the device
 * id the ad server assigns in its first answer ("" until then).
 */
public final class DeviceIdentity {

	private static final String SDK_NAME = "xp";
	private static final String SDK_VERSION = "3.2.21";

	private static DeviceIdentity instance;

	private final Context context;

	private DeviceIdentity(Context context) {
		this.context = context;
	}

	public static synchronized DeviceIdentity getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DeviceIdentity(appContext);
		}
		return instance;
	}

	public String getAppId() {
		return PrefsStore.getInstance(context).getString("SDK_APP_ID", "");
	}

	public void saveAppId(String appId) {
		PrefsStore.getInstance(context).putString("SDK_APP_ID", appId);
	}

	public String getDeviceId() {
		return PrefsStore.getInstance(context).getString("SDK_DEVICE_ID", "");
	}

	public void saveDeviceId(String deviceId) {
		if (!deviceId.equals(getDeviceId())) {
			Logger.info("device id assigned: " + deviceId);
			PrefsStore.getInstance(context).putString("SDK_DEVICE_ID", deviceId);
		}
	}

	/**
	 * The SDK's name and version and the host package, as sent in every request.
	 */
	public JSONObject getSdkInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("name", SDK_NAME);
			info.put("version", SDK_VERSION);
			info.put("packageName", context.getPackageName());
		} catch (JSONException e) {
			Logger.error(e);
		}
		return info;
	}
}
