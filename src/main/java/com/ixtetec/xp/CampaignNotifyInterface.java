package com.ixtetec.xp;

/**
 * Implemented by the host app and passed to CampaignSdk.initSDK.
 */
public interface CampaignNotifyInterface {

	/**
	 * The promotion list was fetched again; newCampaignNumber is
	 * CampaignSdk.getNewListCampaignNumber() after the fetch.
	 */
	void onCampaignListUpdated(int newCampaignNumber);
}
