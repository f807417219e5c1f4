/*
 * Loads custom campaigns by id in two steps. CustomListTask first fetches them, while a
 * LoadCallback records whether the task's initialization succeeded. When the task finishes, the
 * callback reads every stored custom campaign from CampaignDb. It then hands the caller only those
 * whose ids were asked for, in the order they were asked.
 */
package com.ixtetec.xp.common.util;

import android.content.Context;

import com.ixtetec.common.task.BaseTask;
import com.ixtetec.xp.CustomCampaignTaskCallback;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.task.CustomListTask;

import java.util.List;

/**
 * Fetches custom campaigns by id through CustomListTask and answers the caller from the database
 * once the task finishes.
 */
public final class CustomCampaignLoader {

	private CustomCampaignLoader() {
	}

	/**
	 * campaignIds holds campaign id Strings.
	 */
	public static void load(Context context, List campaignIds, CustomCampaignTaskCallback callback) {
		CustomListTask.fetchCustomList(context, true, campaignIds, new LoadCallback(context, campaignIds, callback));
	}

	private static final class LoadCallback implements BaseTask.TaskCallback {
		private final Context context;
		private final List campaignIds;
		private final CustomCampaignTaskCallback callback;
		/**
		 * Stays false unless onInitializeTaskSuccess runs before onTaskFinish, so a task that
		 * finishes without reporting either outcome counts as failed.
		 */
		private boolean success;

		LoadCallback(Context context, List campaignIds, CustomCampaignTaskCallback callback) {
			this.context = context;
			this.campaignIds = campaignIds;
			this.callback = callback;
		}

		@Override
		public void onInitializeTaskSuccess() {
			success = true;
		}

		@Override
		public void onInitializeTaskFail() {
			success = false;
		}

		@Override
		public void onTaskFinish() {
			// With no callback there is no one to answer, so the database is not read.
			if (callback == null) {
				return;
			}
			if (!success) {
				callback.onCustomCampaignsFailed();
				return;
			}
			CampaignList stored = new CampaignDb(context).queryCampaigns(CampaignDb.TYPE_CUSTOM);
			CampaignList result = new CampaignList();
			// The result follows campaignIds order. An id with no stored campaign is skipped, and
			// a repeated id adds the first matching campaign again.
			for (Object id : campaignIds) {
				for (CampaignItem item : stored) {
					if (id.equals(item.getCampaignId())) {
						result.add(item);
						break;
					}
				}
			}
			callback.onCustomCampaignsLoaded(result);
		}
	}
}
