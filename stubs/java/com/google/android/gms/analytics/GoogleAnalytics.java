/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics): no network. It hands
 * out one recording Tracker per tracking id; hits a tracker is sent wait as "local hits" until
 * dispatchLocalHits marks them dispatched (and logs them at log level 0, verbose).
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	public synchronized Tracker newTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, logger);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public synchronized void dispatchLocalHits() {
		for (Tracker tracker : trackers.values()) {
			tracker.dispatch();
		}
	}
}
