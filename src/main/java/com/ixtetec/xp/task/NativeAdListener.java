/*
 * Receives the saved native ad campaigns, possibly null, or a failure notice.
 */
package com.ixtetec.xp.task;

import com.ixtetec.xp.model.CampaignList;

/**
 * 移动原生广告请求回调
 * 
 * 
 */
public interface NativeAdListener {
	public void onSuccess(CampaignList campaignList);

	public void onFailure();
}
