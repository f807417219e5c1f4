/*
 * Implements the tracker contract with empty methods; TrackerFactory returns it when the Google
 * Analytics classes are absent, so analytics calls do nothing.
 */
package com.ixtetec.xp.analytics;

import android.content.Context;

import com.ixtetec.xp.common.event.AnalyticsEvent;

public final class NoOpTracker implements AnalyticsTracker {

	NoOpTracker() {
	}
	@Override
	public final void dispatch(Context context) {

	}

	@Override
	public final void sendAndDispatch(Context context,
			AnalyticsEvent event) {
	}

	@Override
	public final void recordEvent(Context context, AnalyticsEvent event) {

	}
}
