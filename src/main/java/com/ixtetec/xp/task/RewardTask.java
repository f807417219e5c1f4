package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.common.task.BaseTask.TaskCallback;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.request.InitRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * One task instance and one callback list are shared by every caller for the life of the process.
 * The lock on startTask is what keeps them consistent.
 */
public final class RewardTask extends BaseTask {
    private static List listeners;
    private static TimerTask task;
    private boolean userActive;

    private RewardTask(Context context, ArrayList adCodeIds, int priority, boolean userActive) {
        super(context, null, priority);
        this.userActive = userActive;
    }

    /**
     * A callback already in the list (by equals) is not added again. The task is created only on
     * the first call, so userActive is fixed then and later values are ignored. The int
     * argument is not used because the task is always built with 1. When runNow is true, the task
     * runs on the calling thread.
     */
    private static synchronized TimerTask startTask(Context context, int priority, boolean runNow, TaskCallback callback, boolean userActive) {
        if(callback != null && -1 == listeners.indexOf(callback))
            listeners.add(callback);
        TaskInitializer.init(context);
        if(task == null) {
            Logger.debug("\u521B\u5EFAreward task\u5BF9\u8C61");
            task = new RewardTask(context, null, 1, userActive);
        }
        if(runNow) {
            task.run();
            Logger.debug("run task");
        }
        return task;
    }

    // Always runs the task at once; the two flag arguments are not used.
    public static TimerTask requestReward(Context context, boolean flag, TaskCallback callback, boolean flag1) {
        return startTask(context, 1, true, callback, true);
    }

    @Override
    protected final BaseRequest buildRequest(Bundle bundle) {
        return new InitRequest(context, callback, bundle, userActive);
    }

    @Override
    protected final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        Logger.info("Get reward campaign success");
        CampaignList campaignList = (CampaignList)bundle.getSerializable("campaignListItems");
        // A missing or empty list skips the database write, but the fetch time is still stored and
        // callbacks still get success.
        if(campaignList == null || campaignList.size() == 0) {
            Logger.info("campaign list is null");
        } else {
            CampaignDb campaignDb = new CampaignDb(context);
            try {
                campaignDb.saveCampaigns(campaignList);
            }
            catch(Exception exception) {
                // A save failure is only logged, so callbacks are still told the request
                // succeeded.
                Logger.error(exception);
            }
        }
        PrefsStore.getInstance(context).putLong("LAST_GET_REWARD_LIST_TIME", System.currentTimeMillis());
        // Notify first, then empty the list, so each waiting callback hears this result once and
        // the next request starts with no callbacks.
        notifyCallbacks(true, listeners);
        clearCallbacks(listeners);
    }

    @Override
    protected final void onFailure(Bundle bundle) {
        Logger.info("Get reward campaign failure");
        super.onFailure(bundle);
        notifyCallbacks(false, listeners);
        clearCallbacks(listeners);
    }

    static  {
        listeners = new ArrayList();
    }
}
