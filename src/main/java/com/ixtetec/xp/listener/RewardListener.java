package com.ixtetec.xp.listener;

/**
 * Passed to RewardSdk.registerListener.
 */
public interface RewardListener {

	/**
	 * allInstalled is RewardSdk.isInstalledAllRecommendApps(): true when every recommended app
	 * is installed (false when there are none).
	 */
	void onReceiveRecommendedAppList(boolean allInstalled);
}
