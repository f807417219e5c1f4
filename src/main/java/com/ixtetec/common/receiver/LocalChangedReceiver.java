package com.ixtetec.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.common.info.DeviceInfo;
import com.ixtetec.xp.CampaignNotifyInterface;
import com.ixtetec.xp.CampaignSdk;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.task.PromotionListTask;

/**
 * Registered by CampaignSdk for locale changes. The promotion list is served in the app's
 * language, so a change to another supported language fetches it again (off the main thread)
 * and tells the campaign callback.
 */
public class LocalChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		// Without network nothing is saved, so the change is still seen on the next initSDK.
		if (!DeviceInfo.isNetworkAvailable(appContext) || !DeviceInfo.isLanguageChanged(appContext)) {
			return;
		}
		final String language = DeviceInfo.resolveLanguage(appContext);
		Logger.info("language changed to " + language + ", reload promotion list");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PromotionListTask.fetchPromotionList(appContext, true, null, true);
				DeviceInfo.saveLanguage(appContext, language);
				CampaignNotifyInterface callback = CampaignSdk.getCampaignCallBack();
				if (callback != null) {
					callback.onCampaignListUpdated(CampaignSdk.getNewListCampaignNumber());
				}
			}
		}).start();
	}
}
