package com.ixtetec.xp.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.xp.CampaignSdk;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.task.LogoTask;
import com.ixtetec.xp.view.helper.ViewHelper;

/**
 * Started by CampaignSdk.initSDK on its own thread: prepares the SDK storage and downloads the
 * logos of the stored promotion campaigns that are not on disk yet.
 */
public final class SdkInitTask extends Thread {

	private final ViewHelper viewHelper;

	public SdkInitTask(ViewHelper viewHelper) {
		super("xp-sdk-init");
		this.viewHelper = viewHelper;
	}

	@Override
	public void run() {
		Context context = viewHelper.getContext();
		try {
			TaskInitializer.init(context);
			for (CampaignItem item : CampaignSdk.getCampaignDBAdapter().queryCampaigns(CampaignDb.TYPE_PROMOTION)) {
				String logoUrl = item.getLogoUrl();
				if (!TextUtils.isEmpty(logoUrl) && !viewHelper.hasLogo(logoUrl)) {
					Logger.debug("load logo " + logoUrl);
					LogoTask.loadLogo(context, logoUrl, viewHelper.getLogoPath(logoUrl), true, null, 0);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
