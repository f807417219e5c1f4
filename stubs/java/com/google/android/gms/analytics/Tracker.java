/*
 * Stand-in for Google Analytics' Tracker: no network. send() records each hit (its parameter
 * map plus the tracking id under "&tid", and "&adid"=1 when ad id collection is on) as a local
 * hit; GoogleAnalytics.dispatchLocalHits marks the waiting ones dispatched. getHits lists every
 * hit sent, in order.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final Logger logger;
	private boolean advertisingIdCollection;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private int dispatchedCount;

	Tracker(String trackingId, Logger logger) {
		this.trackingId = trackingId;
		this.logger = logger;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (advertisingIdCollection) {
			hit.put("&adid", "1");
		}
		hits.add(Collections.unmodifiableMap(hit));
	}

	/**
	 * Every hit sent to this tracker, oldest first.
	 */
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}

	synchronized void dispatch() {
		for (; dispatchedCount < hits.size(); dispatchedCount++) {
			logger.verbose("Dispatch hit " + hits.get(dispatchedCount));
		}
	}
}
