/*
 * Callback through which CampaignListTask reports the response bundle on success, or reports
 * failure.
 */
package com.ixtetec.xp.task;

import android.os.Bundle;

/**
 * 广告墙列表请求回调
 */
public interface CampaignListListener {
	public void onSuccess(Bundle bundle);

	public void onFailure();
}
