/*
 * Static entry point for campaign features, with all state in static fields shared by every
 * caller. initSDK stores the context and callback, creates the two database adapters if they are
 * missing, and runs process. process starts the init task and registers the locale receiver once.
 * When the network is up and the refresh interval has passed since the stored last update time, it
 * uploads pending events and then fetches the promotion list. sdkDestroy releases the receiver,
 * adapters and callback, and initSDK must have run first so that mContext is set.
 */
package com.ixtetec.xp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixtetec.common.info.DeviceInfo;
import com.ixtetec.common.receiver.LocalChangedReceiver;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.util.CustomCampaignLoader;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkInitTask;
import com.ixtetec.xp.task.PromotionListTask;
import com.ixtetec.xp.task.UploadEventTask;
import com.ixtetec.xp.view.helper.ViewHelper;

import java.util.List;

public class CampaignSdk {

    /**
     * Set only by initSDK with a non-null context and kept by sdkDestroy; getCampaignDBAdapter
     * builds a new adapter from it.
     */
    private static Context mContext;
    private static CampaignNotifyInterface mCallBackForCampaign;
    private static CampaignDb campaignDBAdapter;
    private static EventDbAdapter eventDBAdapter;
    private static BroadcastReceiver localReceiver;

    public static CampaignNotifyInterface getCampaignCallBack() {
        return mCallBackForCampaign;
    }

    /**
     * Creates the adapter on demand, e.g. after sdkDestroy cleared it; before any initSDK it would
     * be built from a null context.
     */
    public static CampaignDb getCampaignDBAdapter() {
        if (campaignDBAdapter == null) {
            campaignDBAdapter = new CampaignDb(mContext);
        }
        return campaignDBAdapter;
    }

    /**
     * Loads a list of custom campaigns.
     */
    public static void getCustomCampaignList(Context context, List itemList, CustomCampaignTaskCallback callBack) {
        CustomCampaignLoader.load(context, itemList, callBack);
    }

    /**
     * Returns true whatever the context.
     */
    public static boolean isCustomCampaignEnable(Context context){
        return true;
    }

    /**
     * Unlike getCampaignDBAdapter, this never creates an adapter and reports 0 when there is none.
     */
    public static int getNewListCampaignNumber() {
        if (campaignDBAdapter == null)
            return 0;
        return campaignDBAdapter.countNewCampaigns();
    }

    /**
     * 
     * @param context
     * @param callBack for campaign callback event
     */
    public static void initSDK(Context context, CampaignNotifyInterface callBack) {
        // A null context is ignored and leaves all state as it was; repeated calls keep the
        // existing adapters but replace the callback and run process again.
        if (context != null) {
            mContext = context;
            if (campaignDBAdapter == null) {
                campaignDBAdapter = new CampaignDb(mContext);
            }
            if (eventDBAdapter == null) {
                eventDBAdapter = new EventDbAdapter(mContext);
            }
            mCallBackForCampaign = callBack;
            process();
        }
    }

    /**
     * The first call registers the LocalChangedReceiver on the application context; it stays
     * registered until sdkDestroy.
     */
    private static void process() {
        // init xp sdk necessary stuffs.
        new SdkInitTask(ViewHelper.create(mContext)).start();
        // The filter is built on every call but used only on the first registration.
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        if (localReceiver == null) {
            localReceiver = new LocalChangedReceiver();
            // Registered on the application context, which sdkDestroy also uses to unregister, so
            // the registration does not depend on the caller's context.
            mContext.getApplicationContext().registerReceiver(localReceiver, filter);
        }
        if (DeviceInfo.isNetworkAvailable(mContext)) {
            if(DeviceInfo.isLanguageChanged(mContext)){
                PrefsStore.getInstance(mContext).commit();
            }
            long updateInterval;
            long lastUpdateTime;
            try {
                // update interval in minutes, last update time in milliseconds
                updateInterval = PrefsStore.getInstance(mContext).getLong("10001", 120L);
                lastUpdateTime = PrefsStore.getInstance(mContext).getLong("00006", 0L);
            }catch(Exception e){
                Logger.error(e);
                updateInterval = 120L;
                lastUpdateTime = 0L;
            }
            long timeGap = System.currentTimeMillis() - lastUpdateTime;
            // With the default 120 minutes the threshold is 120*60*1000 = 7,200,000 ms; with a
            // last time of 0 the gap is the whole current epoch time, so the refresh always runs.
            if (timeGap >= updateInterval * 60L * 1000L) {
                // Pending events go up before the promotion list is fetched.
                if (eventDBAdapter.hasPendingEvents()) {
                    UploadEventTask.requestUpload(mContext, true, null);
                }
                PromotionListTask.fetchPromotionList(mContext, true, null, true);
            }
            //reset the recentLanguage for further employment
            DeviceInfo.saveLanguage(mContext, DeviceInfo.resolveLanguage(mContext));
        }
    }

    /**
     * mContext is kept. A later getCampaignDBAdapter rebuilds the adapter from it, and
     * getNewListCampaignNumber returns 0 until then. The locale receiver is unregistered.
     */
    public static void sdkDestroy(){
        if (localReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(localReceiver);
            // Clearing the field lets a later initSDK register the receiver again.
            localReceiver = null;
        }
        eventDBAdapter = null;
        campaignDBAdapter = null;
        mCallBackForCampaign = null;
    }

}
