/*
 * Task callback for the reward request that, when the task finishes, tells the RewardListener
 * whether every reward campaign in the database is installed; initialization success and failure
 * are ignored.
 */
package com.ixtetec.xp;

import com.ixtetec.common.task.BaseTask;
import com.ixtetec.xp.listener.RewardListener;

final class RecommendedAppsCallback implements BaseTask.TaskCallback{
    final RewardListener listener;

    RecommendedAppsCallback(RewardListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onInitializeTaskSuccess() {

    }

    @Override
    public final void onTaskFinish() {
        // The answer is computed when the task finishes, not when the callback is built.
        listener.onReceiveRecommendedAppList(RewardSdk.isInstalledAllRecommendApps());
    }

    @Override
    public final void onInitializeTaskFail() {
        
    }
}
