/*
 * Runs the campaign list request as one shared task. getInstance creates the singleton on first
 * call, appends any callback to a static list, records the user-active flag and can run the task.
 * The request is an ActiveRequest built from that flag. Each outcome goes first to the single
 * listener, if one is set, and then to the collected callbacks.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.common.task.BaseTask.TaskCallback;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.request.ActiveRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告墙列表请求任务
 */
public final class CampaignListTask extends BaseTask {
	private static CampaignListTask instance = null;
	private static boolean userActive = false;
	private static List callbacks = new ArrayList();
	private CampaignListListener listener = null;

	/**
	 * The constructor arguments are ignored; every instance gets priority 1 and no ad code list.
	 */
	private CampaignListTask(Context appCtx, ArrayList<String> adCodeIds, int priority) {
		super(appCtx, null, 1);
	}

	public static CampaignListTask getInstance(Context appCtx, boolean isUserActive, TaskCallback callback,
			boolean run) {
		if (null == instance) {
			Logger.debug("create task");
			instance = new CampaignListTask(appCtx, null, 1);
		}
		if (callback != null) {
			callbacks.add(callback);
		}

		// The static flag is overwritten on every call and read only when buildRequest runs, so
		// the request sends the latest call's value.
		userActive = isUserActive;
		Logger.info("isUserActive:" + userActive);
		TaskInitializer.init(appCtx);
		if (run) {
			instance.run();
		}

		return instance;
	}

	@Override
	protected final BaseRequest buildRequest(Bundle requestData) {
		requestData.putInt("priority", 3);
		return new ActiveRequest(this.context, this.callback, requestData, userActive, ActiveRequest.PROMOTION_ON);
	}

	public final void setListener(CampaignListListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void onSuccess(Bundle data) {
		super.onSuccess(data);
		// The autoActive string from the response, possibly null, is stored under preference key
		// 017 before anyone is notified.
		String isAutoActive = data.getString("autoActive");
		PrefsStore.getInstance(context).put("017", isAutoActive);
		Logger.debug("get campaign list task success");
		if (null != this.listener) {
			Logger.debug("listener: " + this.listener);
			listener.onSuccess(data);
		} else {
			Logger.debug("campaign list task listener is null");
		}
		this.notifyCallbacks(true, callbacks);
		this.notifyCallbacks(callbacks);
	}

	@Override
	protected final void onFailure(Bundle errInfo) {
		Logger.debug("get campaign failed");
		super.onFailure(errInfo);
		if (null != this.listener) {
			Logger.debug("listener: " + this.listener);
			listener.onFailure();
		} else {
			Logger.debug("campaign list task listener is null");
		}
		this.notifyCallbacks(false, callbacks);
		this.notifyCallbacks(callbacks);
	}
}
