/*
 * Contract for analytics: recordEvent sends one event, dispatch flushes queued hits, and
 * sendAndDispatch does both.
 */
package com.ixtetec.xp.analytics;

import android.content.Context;

import com.ixtetec.xp.common.event.AnalyticsEvent;

public interface AnalyticsTracker {

	void dispatch(Context context);

	void sendAndDispatch(Context context, AnalyticsEvent event);

	void recordEvent(Context context, AnalyticsEvent event);


}
