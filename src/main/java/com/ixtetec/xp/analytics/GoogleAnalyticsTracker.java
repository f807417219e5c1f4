/*
 * Sends analytics events through the Google Analytics library, with one lazily built Tracker
 * shared by all instances through a static field. recordEvent turns an AnalyticsEvent into an
 * event hit and sends it, dispatch asks the library to flush locally stored hits, and
 * sendAndDispatch runs the two in that order. Each public method catches its own exceptions and
 * only logs them, so callers never see a failure.
 */
package com.ixtetec.xp.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.xp.common.event.AnalyticsEvent;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalyticsTracker implements AnalyticsTracker {

	/**
	 * Shared by all instances; stays null until a non-empty tracker id is found.
	 */
	private static Tracker tracker;

	GoogleAnalyticsTracker() {

	}

	/**
	 * Synchronized so concurrent callers cannot build two trackers; returns null while no tracker
	 * id is configured.
	 */
	private static synchronized Tracker getOrCreateTracker(Context context) {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			if (CommonDefine.PRINT_LOG) {
				analytics.getLogger().setLogLevel(0);
			}

			String trackerId = SdkUtils.getTrackerId(context);
			if (!TextUtils.isEmpty(trackerId)) {
				Tracker newTracker = analytics.newTracker(trackerId);
				newTracker.enableAdvertisingIdCollection(true);
				tracker = newTracker;
			} else {
				// Nothing is cached on this path, so the next call reads the tracker id again.
				return null;
			}
		}

		return tracker;
	}

	@Override
	public final void dispatch(Context context) {
		try {
			Logger.debug("dispatchEvent");
			GoogleAnalytics.getInstance(context).dispatchLocalHits();
		} catch (Throwable e) {
			Logger.error(e);
		}

	}

	@Override
	public final synchronized void sendAndDispatch(Context context,
			AnalyticsEvent event) {
		try {
			recordEvent(context, event);
			dispatch(context);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public final void recordEvent(Context context, AnalyticsEvent event) {
		try {
			Logger.debug("recordEvent:" + event.getCategory());
			Tracker googleTracker = getOrCreateTracker(context);
			if (googleTracker != null) {
				Map<String, String> params;
				if (event == null) {
					params = new HashMap<String, String>();
				} else {
					EventBuilder builder = new EventBuilder();
					builder.setCategory(event.getCategory()).setAction(event.getAction());
					// Label and value are optional and are left unset on the hit when null.
					if (event.getLabel() != null) {
						builder.setLabel(event.getLabel());
					}

					if (event.getValue() != null) {
						builder.setValue(event.getValue());
					}
					params = builder.build();
				}
				googleTracker.send(params);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}

}
