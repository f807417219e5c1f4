package com.ixtetec.common.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ixtetec.xp.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Package manager lookups of the SDK.
 */
public final class PackageHelper {

	private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

	/**
	 * The installed packages of the last lookup. SdkReceiver sets it to null when a package is
	 * added or removed, so the next lookup reads the package manager again.
	 */
	public static volatile List<PackageInfo> installedPackagesCache;

	private PackageHelper() {
	}

	/**
	 * Served from the cache unless forceRefresh is set or nothing is cached. A failed lookup gives
	 * an empty list, which is not cached.
	 */
	public static List<PackageInfo> getInstalledPackages(Context context, boolean forceRefresh) {
		List<PackageInfo> cached = installedPackagesCache;
		if (cached != null && !forceRefresh) {
			return cached;
		}
		try {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			installedPackagesCache = packages;
			return packages;
		} catch (Exception e) {
			Logger.error(e);
			return new ArrayList<PackageInfo>();
		}
	}

	/**
	 * 0 when the package is unknown.
	 */
	public static long getFirstInstallTime(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0).firstInstallTime;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The modification time of the package's apk file; 0 when the package or the file is unknown.
	 */
	public static long getFallbackInstallTime(PackageManager pm, String packageName) {
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return info.sourceDir != null ? new File(info.sourceDir).lastModified() : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The host app's version name, "" when it has none.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (Exception e) {
			Logger.error(e);
			return "";
		}
	}

	/**
	 * Opens the package's launcher activity; does nothing when it has none.
	 */
	public static void activateApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Logger.warn("no launch intent for " + packageName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The package's icon, or the system's default icon when the package is unknown.
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return pm.getDefaultActivityIcon();
		}
	}

	/**
	 * True when the Google Play store app is installed and enabled.
	 */
	public static boolean isGooglePlayAvailable(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_PACKAGE, 0).enabled;
		} catch (Exception e) {
			return false;
		}
	}
}
