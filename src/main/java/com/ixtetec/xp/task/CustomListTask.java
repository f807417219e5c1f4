/*
 * Fetches data for a given campaign list through one shared task and stores the returned custom
 * campaigns in CampaignDb. fetchCustomList is synchronized: it stores the campaigns on the
 * singleton and runs it. buildRequest then reads those campaigns, so each call's list replaces the
 * previous one before the request is built.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.common.task.BaseTask.TaskCallback;
import com.ixtetec.common.task.TimedTask;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.CampaignListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 数据墙列表请求任务
 */
public final class CustomListTask extends BaseTask {
	private static TimedTask instance = null;
	private static List callbacks = new ArrayList();
	private List campaigns;

	private CustomListTask(Context appCtx, ArrayList<String> adCodeIds, int priority) {
		// The arguments are ignored; every instance uses priority 3.
		super(appCtx, null, 3);
	}

	public static synchronized TimerTask fetchCustomList(Context context, boolean isUserActive, List campaigns,
			TaskCallback callback) {
		// The callback joins the static list before the empty check, so it stays registered even
		// when this call returns null without running.
		if (callback != null) {
			callbacks.add(callback);
		}

		if (campaigns == null || campaigns.size() == 0) {
			return null;
		}

		TaskInitializer.init(context);
		if (null == instance) {
			Logger.info("create GetCustomList task");
			instance = new CustomListTask(context, null, 3);
		}

		((CustomListTask) instance).campaigns = campaigns;
		Logger.info("run task");
		instance.run();

		return instance;
	}

	@Override
	protected final BaseRequest buildRequest(Bundle requestData) {
		return new CampaignListRequest(this.context, this.callback, requestData, this.campaigns);
	}

	@Override
	protected final void onSuccess(Bundle data) {
		super.onSuccess(data);
		Logger.debug("Get custom campaign success");

		CampaignList campaignList = (CampaignList) data.getSerializable("campaignListItems");
		// A save error is logged and swallowed, so callbacks still report success.
		if (null != campaignList && campaignList.size() != 0) {
			try {
				CampaignDb campaignDb = new CampaignDb(context);
				campaignDb.saveCustomCampaigns(campaignList);
			} catch (Exception e) {
				Logger.error(e);
			}
		} else {
			Logger.debug("campaign list is null");
		}

		// The fetch time is stored under key 00005 on every success, even when the list is empty
		// or saving it failed.
		PrefsStore.getInstance(context).put("00005", System.currentTimeMillis());
		this.notifyCallbacks(true, callbacks);
		this.notifyCallbacks(callbacks);
	}

	@Override
	protected final void onFailure(Bundle errInfo) {
		Logger.debug("Get custom campaign failure");
		super.onFailure(errInfo);
		this.notifyCallbacks(false, callbacks);
		this.notifyCallbacks(callbacks);
	}
}
