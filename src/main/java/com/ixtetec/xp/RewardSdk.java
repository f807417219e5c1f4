/*
 * Static reward-wall API. registerListener stores the context, creates the database adapters if
 * missing, and then either asks the server again, uploading pending events first and answering
 * through RecommendedAppsCallback, or answers at once from stored campaigns. The answer says
 * whether every reward campaign is already installed. getAllRecommendApps and getAvailableApps
 * read the shared static context and campaign adapter, so registerListener must run first; before
 * that the query throws, the error is caught, and an empty list comes back.
 */
package com.ixtetec.xp;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ixtetec.common.info.DeviceInfo;
import com.ixtetec.common.info.PackageHelper;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.listener.RewardListener;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.task.RewardTask;
import com.ixtetec.xp.task.UploadEventTask;

import java.util.Iterator;
import java.util.List;

public class RewardSdk {

    private static CampaignDb campaignDBAdapter;
    private static EventDbAdapter eventDBAdapter;
    private static Context context;

    /**
     * True only when the stored interval has passed and the network is up; with the default of 24
     * hours the threshold is 24*3600*1000 = 86,400,000 ms.
     */
    private static boolean canConnectServer(Context context) {
        long rewardUpdateInterval;
        long lastRewardGetTime;
        try {
            lastRewardGetTime = PrefsStore.getInstance(context).getLong("LAST_GET_REWARD_LIST_TIME", 0L);
            // update interval in hours
            rewardUpdateInterval = PrefsStore.getInstance(context).getLong("0050", 24L);
        }catch(Exception e){
            // On a read failure the last time falls to 0, so only network availability decides.
            Logger.error(e);
            rewardUpdateInterval = 24L;
            lastRewardGetTime = 0L;
        }
        long timeGap = System.currentTimeMillis() - lastRewardGetTime;
        if (timeGap >= rewardUpdateInterval * 3600L * 1000L){
        	 if(DeviceInfo.isNetworkAvailable(context)){
        		 return true;
        	 }
        	 return false;
        }else{
        	return false;
        }
    }

    private static boolean containsPackage(List<PackageInfo> pkgs, final String pkg){
        // A null package or a null or empty list counts as not installed.
        if(pkg == null || pkgs == null || pkgs.size() <= 0)
            return false;
        for(PackageInfo pkgInfo : pkgs){
            if(pkg.equals(pkgInfo.packageName))
                return true;
        }
        return false;
    }

    /**
     * 
     * @return RecommendedApps in db
     */
    public static CampaignList getAllRecommendApps() {
        // This empty list is what callers get if the query throws.
        CampaignList list = new CampaignList();
        try {
            list = campaignDBAdapter.queryCampaigns(CampaignDb.TYPE_REWARD);
            Logger.info("Reward campaign list size:" + list.size());
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return list;
    }

    /**
     * 
     * @return uninstalled apps
     */
    public static CampaignList getAvailableApps() {
        CampaignList allRewardApps = getAllRecommendApps();
        try{
            // The installed list is fetched once, then each campaign's package is matched against
            // it by linear search.
            List<PackageInfo> installedApps = PackageHelper.getInstalledPackages(context, false);
            for(Iterator<CampaignItem> iter = allRewardApps.iterator(); iter.hasNext();){
                CampaignItem item = iter.next();
                if(containsPackage(installedApps, item.getPackageName())){
                    Logger.debug("getAvailableApps:"+item.getPackageName()+" has installed");
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iter.remove();
                }
            }
        }catch(Exception e){
            // On failure the list may be only partly filtered; it is still returned.
            Logger.warn(e);
        }

        return allRewardApps;
    }

    /**
     * Recommend all apps installed or not
     * @return true means all apps installed
     */
    public static boolean isInstalledAllRecommendApps() {
        boolean ret;
        // An empty database gives false, not true; e.g. 3 reward campaigns all installed leave no
        // available apps, so true, while 0 campaigns give false. Both calls query the database.
        if (!getAllRecommendApps().isEmpty() && getAvailableApps().isEmpty()) {
            Logger.info("isInstalledAllRecommendApps = true");
            ret = true;
        } else {
            Logger.info("isInstalledAllRecommendApps = false");
            ret = false;
        }
        return ret;
    }

    /**
     * callback with isInstalledAllRecommendApps
     * @param context
     * @param callBack
     */
    public static void registerListener(Context context, RewardListener callBack) {
        // Each call replaces the shared context used by getAvailableApps.
        RewardSdk.context = context;
        if (campaignDBAdapter == null) {
            campaignDBAdapter = new CampaignDb(context);
        }
        if (eventDBAdapter == null) {
            eventDBAdapter = new EventDbAdapter(context);
        }
        if (canConnectServer(context)) {
            if(eventDBAdapter.hasPendingEvents()){
                UploadEventTask.requestUpload(context, true, null);
            }
            // The listener is answered later, when the reward task finishes.
            RewardTask.requestReward(context, true, new RecommendedAppsCallback(callBack), true);
        } else {
            // When the interval has not passed or the network is down, the answer comes at once
            // from stored data.
            callBack.onReceiveRecommendedAppList(isInstalledAllRecommendApps());
        }
    }

}
