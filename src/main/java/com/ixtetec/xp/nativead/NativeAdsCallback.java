/*
 * Turns the server fetch result into the caller's AdsCallback result. On success it saves fetch
 * times for the requested placements, keeps only campaigns of those placements that may still be
 * shown, groups them by placement id and passes the map on; on failure it reports onFailure. The
 * filtering follows the same rules as CachedAdsQueryTask, so cached and fetched results match.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.NativeSdk.AdsCallback;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.task.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NativeAdsCallback implements NativeAdListener {
	final Context context;
	final String[] placementIds;
	final AdsCallback callback;

	NativeAdsCallback(Context context, String[] placementIds,
			AdsCallback callback) {
		this.context = context;
		this.placementIds = placementIds;
		this.callback = callback;
	}

	@Override
	public final void onFailure() {
		NativeAdManager.notifyFailure(callback);
	}

	@Override
	public final void onSuccess(CampaignList result) {
		// Saved before the listener check, so even with a null listener the next server fetch is
		// postponed.
		NativeAdManager.saveTaskTimes(context, placementIds);

		if (callback != null) {
			Logger.info("invoke onSuccess");

			List<NativeAd> nativeAdList;
			if (result == null) {
				nativeAdList = new ArrayList<NativeAd>();
			} else {
				nativeAdList = new ArrayList<NativeAd>(result.size());
				for (CampaignItem item : result) {
					if (containsPlacement(item.getPlacementId())) {
						// Same rule as for cached ads: the promotion time must be positive or -1,
						// and the package must not be installed.
						if(!(item.getPromotionTime() > 0 || item.getPromotionTime() == -1) || SdkUtils.isPackageInstalled(context, item.getPackageName())){
							Logger.debug("ad "+item.getAppName()+" display time now is 0, hide");
							continue;
						}
						nativeAdList.add(new NativeAd(item));
					}
				}
				if (nativeAdList.size() == 0) {
					Logger.debug("ad is empty");
				}
			}

			// Each key maps to the ads of one placement in result order; placements with no ads
			// are absent.
			Map<String, List<NativeAd>> map = new HashMap<String, List<NativeAd>>();
			if (nativeAdList != null) {
				for (NativeAd ad : nativeAdList) {
					if (!map.containsKey(ad.getPlacementId())) {
						map.put(ad.getPlacementId(), new ArrayList<NativeAd>());
					}
					map.get(ad.getPlacementId()).add(ad);
				}
			}

			if (callback != null) {
				try {
					Logger.debug("invoke callback onSuccess");
					callback.onSuccess(map);

				} catch (Exception e) {
					Logger.error(e);
				}
			}

		} else {
			Logger.debug("onSuccess, listener is null");
		}
	}

	/**
	 * A null id, or a null or empty requested array, never matches.
	 */
	private boolean containsPlacement(String placementId) {
		if (placementId == null || placementIds == null
				|| placementIds.length == 0) {
			return false;
		}

		for (String id : placementIds) {
			if (placementId.equals(id)) {
				return true;
			}
		}

		return false;
	}
}
