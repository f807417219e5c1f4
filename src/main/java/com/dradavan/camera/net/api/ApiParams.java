package com.dradavan.camera.net.api;

import android.os.Build;

import com.dradavan.camera.component.MyApplication;
import com.dradavan.camera.util.CommonUtils;

import java.util.Locale;
import java.util.Map;

/**
 * The device and app fields that every request to the app's server carries.
 */
public class ApiParams {

	/**
	 * Adds the device and app fields to params. It never sets "id", "count", "suffix" or "size",
	 * so it may run before or after the request's own fields are put.
	 */
	public static void addExtraInfo(Map<String, Object> params) {
		params.put("os", CommonUtils.getSystemType());
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("model", CommonUtils.getDeviceModel());
		params.put("country", CommonUtils.getCountryCode());
		params.put("lang", Locale.getDefault().getLanguage());
		MyApplication app = MyApplication.getInstance();
		if (app != null) {
			params.put("package", app.getPackageName());
			params.put("versionCode", CommonUtils.getVersionCode(app));
		}
	}
}
