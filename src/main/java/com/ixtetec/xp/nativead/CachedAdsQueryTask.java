/*
 * Background job that reads cached native campaigns from the campaign database, ordered by
 * display_order descending. It keeps those that belong to the requested placements and may still
 * be shown, and passes them to the caller grouped by placement id. NativeAdManager.queryFromDb
 * submits it to the shared executor, so the callback runs on a pool thread.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.NativeSdk.AdsCallback;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.model.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CachedAdsQueryTask implements Runnable {
	final Context context;
	final String[] placementIds;
	final AdsCallback callback;

	CachedAdsQueryTask(Context context, String[] placementIds,
			AdsCallback callback) {
		this.context = context;
		this.placementIds = placementIds;
		this.callback = callback;
	}

	@Override
	public void run() {
		List<NativeAd> nativeAdList = null;
		CampaignList result = null;
		try {
			result = NativeAdManager.getCampaignDb(context).queryCampaigns(CampaignDb.TYPE_NATIVE,
					"display_order desc");

			if (result == null) {
				nativeAdList = new ArrayList<NativeAd>();
			} else {
				nativeAdList = new ArrayList<NativeAd>(result.size());
				for (CampaignItem item : result) {
					if (containsPlacement(item.getPlacementId())) {
						// A campaign is hidden when its promotion time is 0 or a negative value
						// other than -1, or when its package is already installed; for example 3
						// or -1 pass, while 0 or -2 are skipped.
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
		} catch (Exception e) {
			// A query failure reports onFailure and skips onSuccess entirely.
			Logger.error(e);
			NativeAdManager.notifyFailure(callback);
			return;
		}

		// Placements with no visible ads get no key, so a null or unmatched placement array yields
		// an empty map.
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
	}

	/**
	 * Exact, case-sensitive match; a null id, or a null or empty requested array, never matches.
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
