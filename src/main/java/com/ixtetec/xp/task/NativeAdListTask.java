/*
 * Requests native ads for a set of ad codes, saves the returned campaigns through CampaignDb and
 * hands the saved list to the listener. While a request is in flight, its task is kept in a static
 * map keyed by the ad code array, and it is removed on success or failure. The request time is
 * measured from buildRequest to onSuccess and stored.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.NativeAdRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 移动原生广告列表请求任务
 */
public final class NativeAdListTask extends BaseTask {
	private NativeAdListener listener = null;
	private String[] adCodeIds;

	private static final Map runningTasks = new ConcurrentHashMap();

	private static boolean userActive = false;
	private long startTime;

	private NativeAdListTask(Context appCtx, ArrayList<String> adCodeIds, String[] adCodeStrArr,
			NativeAdListener listener) {
		super(appCtx, null, 5);
		this.adCodeIds = adCodeStrArr;
		this.listener = listener;
	}

	public static TimerTask fetchNativeAds(Context context, boolean isUserActive, boolean useCacheOnly,
			String[] adCodeStrArr, NativeAdListener listener) {
		// The map compares array keys by identity, so only the same array object reuses a task. A
		// reused task keeps the listener it was created with and ignores the one passed here.
		TimerTask task = (TimerTask) runningTasks.get(adCodeStrArr);

		if (null == task) {
			Logger.info("create SdkGetNativeAdListTask instance");
			task = new NativeAdListTask(context, null, adCodeStrArr, listener);
			runningTasks.put(adCodeStrArr, task);
		} else {
			Logger.info("use exist SdkGetNativeAdListTask instance");
		}

		// The static flag is shared by all tasks and read in buildRequest, so the most recent
		// call's value applies.
		userActive = isUserActive;
		Logger.debug("isUserActive:" + userActive);
		TaskInitializer.init(context);
		task.run();
		return task;
	}

	@Override
	protected final BaseRequest buildRequest(Bundle requestData) {
		startTime = SystemClock.elapsedRealtime();
		return new NativeAdRequest(this.context, this.callback, requestData, userActive, adCodeIds);
	}

	@Override
	protected final void onSuccess(Bundle data) {
		super.onSuccess(data);
		// elapsedRealtime is monotonic, so the duration stored under key 021 is not affected by
		// wall clock changes.
		long loadTime = SystemClock.elapsedRealtime() - startTime;
		Logger.warn("native ad task load time: " + loadTime);
		PrefsStore.getInstance(context).put("021", loadTime);

		Logger.debug("SdkGetNativeAdListTask success");
		CampaignList campaignList = null;
		CampaignList received = (CampaignList) data.getSerializable("campaignListItems");
		if (null != received && received.size() != 0) {
			CampaignDb campaignDb = new CampaignDb(context);
			try {
				campaignList = campaignDb.saveNativeAdCampaigns(this.adCodeIds, received);
			} catch (Exception e) {
				Logger.error(e);
			}

		} else {
			Logger.debug("campaign list is null");
		}

		if (null != this.listener) {
			Logger.debug("invoke listener");
			// The listener receives null when the response had no campaigns or saving threw.
			listener.onSuccess(campaignList);
		} else {
			Logger.error("task listener is null");
		}
		runningTasks.remove(adCodeIds);
	}

	@Override
	protected final void onFailure(Bundle errInfo) {
		Logger.debug("get native add list task failure");
		super.onFailure(errInfo);
		runningTasks.remove(this.adCodeIds);
		if (null != this.listener) {
			listener.onFailure();
		}
	}

}
