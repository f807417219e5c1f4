package com.ixtetec.xp;

import com.ixtetec.xp.model.CampaignList;

/**
 * Passed to CampaignSdk.getCustomCampaignList; called on the thread that ran the request.
 */
public interface CustomCampaignTaskCallback {

	/**
	 * The stored custom campaigns among the requested ids, in the requested order.
	 */
	void onCustomCampaignsLoaded(CampaignList campaigns);

	void onCustomCampaignsFailed();
}
