/*
 * Picks one AnalyticsTracker lazily under a class lock and returns that same instance on every
 * later call.
 */
package com.ixtetec.xp.analytics;

import com.ixtetec.xp.common.util.Logger;

public final class TrackerFactory {

	private static AnalyticsTracker tracker;

	public static synchronized AnalyticsTracker getTracker() {
		if (tracker == null) {
			try {
				// Only probes whether the class is on the classpath; if it is missing, a
				// NoOpTracker is used instead.
				Class.forName("com.google.android.gms.analytics.Tracker");
				tracker = new GoogleAnalyticsTracker();
				Logger.debug("google analytics active");
			} catch (ClassNotFoundException e) {
				Logger.debug("com.google.android.gms.analytics.Tracker not found in class path,google analytics disabled");
				tracker = new NoOpTracker();
			}
		}

		return tracker;
	}
}
