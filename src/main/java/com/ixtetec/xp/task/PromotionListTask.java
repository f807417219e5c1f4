/*
 * Fetches the promotion campaign list through one shared task, saves it in CampaignDb and
 * announces completion with a broadcast. fetchPromotionList creates the singleton on first use,
 * adds any callback to a static list and sets the user-active flag. buildRequest reads that flag
 * when it builds the ConnectRequest. On success, the load time, an update marker and a fetch time
 * are stored in PrefsStore before callbacks are notified.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.common.task.BaseTask.TaskCallback;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.ConnectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 信息墙列表请求任务
 */
public final class PromotionListTask extends BaseTask {

	private static boolean userActive = false;
	private static TimerTask instance = null;
	private static List callbacks = new ArrayList();
	private long startTime;

	/**
	 * The arguments are ignored; every instance uses priority 4.
	 */
	private PromotionListTask(Context appCtx, ArrayList<String> adCodeIds, int priority) {
		super(appCtx, null, 4);
	}

	public static TimerTask fetchPromotionList(Context context, boolean isUserActive, TaskCallback callback,
			boolean run) {
		if (null == instance) {
			Logger.info("create GetPromotionListTask instance");
			instance = new PromotionListTask(context, null, 4);
		} else {
			Logger.info("use exist GetPromotionListTask instance");
		}
		if (callback != null) {
			callbacks.add(callback);
		}

		userActive = isUserActive;
		Logger.debug("isUserActive:" + userActive);

		TaskInitializer.init(context);
		// Without run the shared task is returned without being run.
		if (run) {
			instance.run();
		}

		return instance;
	}

	@Override
	protected final BaseRequest buildRequest(Bundle requestData) {
		// Load time is measured with the wall clock, from building the request to success, and
		// stored under key 019.
		startTime = System.currentTimeMillis();
		return new ConnectRequest(this.context, this.callback, requestData, userActive);

	}

	@Override
	protected final void onSuccess(Bundle data) {
		super.onSuccess(data);
		long loadTime = System.currentTimeMillis() - startTime;
		Logger.warn("promotion task load time: " + loadTime);
		PrefsStore.getInstance(context).put("019", loadTime);

		Logger.debug("get promotion list task success");
		CampaignList campaignList = (CampaignList) data.getSerializable("campaignListItems");
		if (null != campaignList && campaignList.size() != 0) {
			CampaignDb campaignDb = new CampaignDb(context);
			try {
				campaignDb.savePromotionCampaigns(campaignList);

				// When CampaignDb reports the list updated, key 011 is set to -1, which the log
				// describes as the display priority.
				if (campaignDb.isPromotionListUpdated()) {
					Logger.info("promotion campaign list updated, display priority set to -1");
					PrefsStore.getInstance(context).put("011", -1);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		} else {
			Logger.debug("campaign list is null");
		}

		// The broadcast, and the fetch time under key 00006, happen on every success, even for an
		// empty list or a failed save.
		Intent intent = new Intent("com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS");
		context.sendBroadcast(intent);
		Logger.debug("Send broadcast: com.ixtetec.xp.action.LOAD_PROMOTION_LIST_SUCCESS");

		PrefsStore.getInstance(context).put("00006", System.currentTimeMillis());
		Logger.debug("save task time");
		this.notifyCallbacks(true, callbacks);
		this.notifyCallbacks(callbacks);
	}

	@Override
	protected final void onFailure(Bundle errInfo) {
		Logger.debug("get promotion list task failure");
		super.onFailure(errInfo);
		this.notifyCallbacks(false, callbacks);
		this.notifyCallbacks(callbacks);
	}

}
