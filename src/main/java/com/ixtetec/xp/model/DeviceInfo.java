/*
 * Builds one JSON object of device identifiers, hardware and locale details, and whether the
 * Google Play Store package is installed, by calling the shared device helpers for each key.
 */
package com.ixtetec.xp.model;

import android.content.Context;

import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;

import org.json.JSONObject;

public final class DeviceInfo {

	public static JSONObject toJson(Context ctx) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("androidId", com.ixtetec.common.info.DeviceInfo.getAndroidId(ctx));
			jObj.put("mac", com.ixtetec.common.info.DeviceInfo.getWifiMac(ctx));
			jObj.put("imei", com.ixtetec.common.info.DeviceInfo.getImei(ctx));
			jObj.put("imsi", com.ixtetec.common.info.DeviceInfo.getImsi(ctx));
			jObj.put("model", com.ixtetec.common.info.DeviceInfo.getModel());
			jObj.put("osVersion", com.ixtetec.common.info.DeviceInfo.getOsVersion());
			jObj.put("osSdkInt", com.ixtetec.common.info.DeviceInfo.getSdkVersion());
			jObj.put("language", com.ixtetec.common.info.DeviceInfo.getLocaleTag());
			jObj.put("publisherLanguage", com.ixtetec.common.info.DeviceInfo.resolveLanguage(ctx));
			// hasGP is sent as the text "1" or "0", not as a number or boolean.
			jObj.put("hasGP", (SdkUtils.isPackageInstalled(ctx, "com.android.vending") ? 1 : 0) + "");
			jObj.put("country", com.ixtetec.common.info.DeviceInfo.getCountry());
			jObj.put("advertisingId", com.ixtetec.common.info.DeviceInfo.getAdvertisingId(ctx));
		} catch (Exception e) {
			Logger.error(e);
		}
		return jObj;
	}
}
