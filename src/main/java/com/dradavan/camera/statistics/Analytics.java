package com.dradavan.camera.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dradavan.camera.component.MyApplication;
import com.dradavan.camera.util.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Google Analytics events. They go to the tracker of the "trackerId" meta-data of the
 * manifest; without an id (or an application) nothing is sent.
 */
public class Analytics {

	private static Tracker tracker;

	private static synchronized Tracker getTracker(Context context) {
		if (tracker == null) {
			String trackerId = null;
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					trackerId = info.metaData.getString("trackerId");
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.e(e);
			}
			if (TextUtils.isEmpty(trackerId)) {
				return null;
			}
			tracker = GoogleAnalytics.getInstance(context).newTracker(trackerId);
		}
		return tracker;
	}

	/**
	 * Sends one event. label and value are left out when null.
	 */
	public static void sendGAAllMsgEvent(String category, String action, String label, Long value) {
		Context context = MyApplication.getInstance();
		if (context == null) {
			return;
		}
		Tracker eventTracker = getTracker(context);
		if (eventTracker == null) {
			return;
		}
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);
		if (label != null) {
			builder.setLabel(label);
		}
		if (value != null) {
			builder.setValue(value);
		}
		eventTracker.send(builder.build());
	}
}
