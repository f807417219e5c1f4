/*
 * Entry point for native ads: it decides whether to serve ads from the local campaign database or
 * fetch them from the server, and it records impressions and clicks. Work runs on one shared
 * cached thread pool. The event store, campaign database and click store are lazily created
 * singletons that the task classes share. Per-placement fetch times saved in PrefsStore decide
 * when the server is asked again.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.common.info.DeviceInfo;
import com.ixtetec.xp.NativeSdk.AdsCallback;
import com.ixtetec.xp.analytics.AnalyticsTracker;
import com.ixtetec.xp.analytics.TrackerFactory;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.ClickStore;
import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.event.AnalyticsEvent;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.task.NativeAdListTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NativeAdManager {
	/**
	 * Created on first use and never shut down; every task in this package runs on it.
	 */
	private static ExecutorService executor;
	private static EventDbAdapter eventStore;
	private static CampaignDb campaignDb;
	private static ClickStore clickStore;

	private static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}

		return executor;
	}

	public static void recordImpression(Context context, NativeAd ad) {
		if (ad != null) {
			Logger.debug("record and upload show: " + ad.getTitle());

			// Only positive promotion counts are decremented here, so 3 becomes 2, while 0 and -1
			// stay unchanged; ImpressionTask saves the changed item.
			int displayTimes = ad.campaign().getPromotionTime();
			CampaignItem item = ad.campaign();
			if (displayTimes != -1 && displayTimes > 0) {
				Logger.debug("update display count: " + (displayTimes - 1));
				item.setPromotionTime(displayTimes - 1);
			}
			getExecutor().submit(new ImpressionTask(item, context));

			// Analytics runs after the task is submitted and its failures are caught, so it cannot
			// stop the impression from being recorded.
			try {
				AnalyticsTracker tracker = TrackerFactory.getTracker();
				tracker.sendAndDispatch(
						context,
						new AnalyticsEvent("Ad Impressions",
								"Implanted Ad Show", AnalyticsEvent.buildLabel(
										item.getAppAlias(), item.getPlacementName()), null));
			} catch (Exception e) {
				Logger.error(e);
			}

		}
	}

	/**
	 * Stamps each given placement with the current time; NativeAdsCallback calls this after a
	 * successful fetch, which restarts the needsRefresh interval.
	 */
	static void saveTaskTimes(Context context, String[] placementIds) {
		if (placementIds != null) {
			for (String placementId : placementIds) {
				long time = System.currentTimeMillis();
				PrefsStore.getInstance(context).putLong(PrefsStore.getTaskTimeKey(placementId), time);
				Logger.debug("id " + placementId + " save task time: " + time);
			}
		}
	}

	public static void requestNativeAds(Context context, String[] placementIds,
			AdsCallback listener) {
		Logger.debug("invoke requestNativeAds, try to get ads from internet or db");

		if (context == null) {
			notifyFailure(listener);
			Logger.error("context is null, return");
			return;
		}

		// Only the application context is passed on to the tasks and to the callback.
		context = context.getApplicationContext();

		boolean needGetFromNet = false;
		// One stale placement is enough to fetch all of them from the server; a null or empty
		// array goes to the database.
		if (placementIds != null && placementIds.length > 0) {
			for (String placementId : placementIds) {
				if (needsRefresh(context, placementId)) {
					needGetFromNet = true;
					break;
				}
			}
		}

		if (!needGetFromNet) {
			queryFromDb(placementIds, listener, context);
		} else {
			// With no network the request fails rather than falling back to cached ads.
			if (!DeviceInfo.isNetworkAvailable(context)) {
				notifyFailure(listener);
				Logger.debug("network isn't available, return");
				return;
			}

			Logger.debug("try to get form server");
			NativeAdListTask.fetchNativeAds(context, true, true, placementIds,
					new NativeAdsCallback(context, placementIds, listener));

			// Runs alongside the fetch and uploads events if the store holds any.
			getExecutor().submit(new RefreshTask(context));
		}
	}

	/**
	 * With no listener nothing is queried, because the results would have nowhere to go.
	 */
	private static void queryFromDb(String[] placementIds, AdsCallback listener, Context context) {
		if (listener != null) {
			Logger.debug("query from DB");

			getExecutor()
					.submit(new CachedAdsQueryTask(context, placementIds, listener));
		} else {
			Logger.debug("listener is null");
		}
	}

	private static boolean needsRefresh(Context context, String placementId) {
		boolean needRequest = false;
		try {
			long lastTaskTime = PrefsStore.getInstance(context).getLong(
					PrefsStore.getTaskTimeKey(placementId), 0);
			// refresh interval in minutes
			long interval = PrefsStore.getInstance(context).getLong("10005", 120);
			// With the default of 120 minutes the limit is 7,200,000 ms; a placement that was
			// never stamped reads 0 and so refreshes. A read error leaves the result false, so
			// cached ads are served.
			if (System.currentTimeMillis() - lastTaskTime > interval * 60 * 1000) {
				needRequest = true;
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return needRequest;
	}

	/**
	 * Uses the application context, while the campaign database and click store keep the context
	 * they are first given.
	 */
	static synchronized EventDbAdapter getEventStore(Context context) {
		if (eventStore == null) {
			eventStore = new EventDbAdapter(context.getApplicationContext());
		}

		return eventStore;
	}

	static synchronized CampaignDb getCampaignDb(Context context) {
		if (campaignDb == null) {
			campaignDb = new CampaignDb(context);
		}

		return campaignDb;
	}

	/**
	 * Unlike recordImpression, this changes no promotion count; ClickTask persists the click in
	 * the background.
	 */
	public static void recordClick(Context context, NativeAd ad) {
		if (ad != null) {
			Logger.debug("record and upload click: " + ad.getTitle());
			CampaignItem item = ad.campaign();
			getExecutor().submit(new ClickTask(item, context));

			try {
				AnalyticsTracker tracker = TrackerFactory.getTracker();
				tracker.sendAndDispatch(
						context,
						new AnalyticsEvent("Ad Clicks", "Implanted Ad Clicks",
								AnalyticsEvent.buildLabel(item.getAppAlias(), item.getPlacementName()), null));
			} catch (Exception e) {
				Logger.error(e);
			}

		}
	}

	static synchronized ClickStore getClickStore(Context context) {
		if (clickStore == null) {
			clickStore = new ClickStore(context);
		}

		return clickStore;
	}

	/**
	 * Reads only from the database and ignores refresh times and network state.
	 */
	public static void requestCachedNativeAds(Context context,
			String[] placementIds, AdsCallback listener) {
		if (context == null) {
			notifyFailure(listener);
			Logger.error("context is null, return");
			return;
		}

		context = context.getApplicationContext();

		Logger.debug("invoke requestCachedNativeAds, try to get ads from db");
		queryFromDb(placementIds, listener, context);
	}
	/**
	 * Exceptions thrown by the listener are logged, not propagated.
	 */
	static void notifyFailure(AdsCallback listener) {
		if (listener != null) {
			try {
				Logger.debug("invoke callback onFailure");
				listener.onFailure();
			} catch (Exception e) {
				Logger.error("invoke callback exception");
				Logger.error(e);
			}
		}
	}
}
