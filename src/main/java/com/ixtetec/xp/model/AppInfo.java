/*
 * Collects every non-null installed package reported by PackageHelper into AppInfo records and
 * serializes them as a JSON array of package name, version name, version code and first install
 * time. Version fields start at fixed defaults, and the setters keep those defaults when given
 * null or empty text, so the JSON always carries non-empty version values. Equality depends only
 * on the package name.
 */
package com.ixtetec.xp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ixtetec.common.info.PackageHelper;
import com.ixtetec.xp.common.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pkgName;
	private String version = DEFAULT_VERSION;
	private String versionCode = DEFAULT_VERSION_CODE;
	private long firstInstallTime = 0;

	private static final String DEFAULT_VERSION_CODE = "0";
	private static final String DEFAULT_VERSION = "1.0";

	public static JSONArray getRequestAppsJsonObject(Context ctx) {

		List<AppInfo> appInfoList = new ArrayList<AppInfo>();

		List<PackageInfo> piList = PackageHelper.getInstalledPackages(ctx, false);
		for (PackageInfo pi : piList) {
			if (pi == null)
				continue;

			AppInfo appInfo = new AppInfo();
			appInfo.pkgName = pi.packageName;
			// versionCode is an int, so concatenation gives its decimal text; for example, 42
			// becomes "42".
			appInfo.setVersionCode(pi.versionCode + "");
			appInfo.setVersion(pi.versionName);
			// A first install time of zero is treated as unknown and replaced by the fallback
			// lookup for the same package.
			appInfo.firstInstallTime = PackageHelper.getFirstInstallTime(ctx.getPackageManager(), appInfo.pkgName);
			if (appInfo.firstInstallTime == 0) {
				appInfo.firstInstallTime = PackageHelper.getFallbackInstallTime(ctx.getPackageManager(), appInfo.pkgName);
			}

			appInfoList.add(appInfo);
		}

		JSONArray jsonArray = new JSONArray();
		// Any exception stops the loop and is only logged, so the caller can get a partial array
		// rather than an error.
		try {
			for (AppInfo appInfo : appInfoList) {
				jsonArray.put(appInfo.getRequestJsonObject());
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return jsonArray;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else {
			AppInfo other = (AppInfo) o;
			return (TextUtils.equals(pkgName, other.pkgName));
		}
	}

	public JSONObject getRequestJsonObject() {
		JSONObject jObj = new JSONObject();

		try {
			jObj.put("pkgName", pkgName);
			jObj.put("pkgVersion", version);
			jObj.put("versionCode", versionCode);
			jObj.put("firstInstallTime", firstInstallTime);
		} catch (Exception e) {
			Logger.error(e);
		}
		return jObj;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersion(String version) {
		if (!TextUtils.isEmpty(version))
			this.version = version;
	}

	public void setVersionCode(String versionCode) {
		if (!TextUtils.isEmpty(versionCode))
			this.versionCode = versionCode;
	}

}
