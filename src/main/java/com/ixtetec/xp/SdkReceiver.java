/*
 * Abstract receiver for package and connectivity broadcasts. Any package add or remove clears the
 * installed-package cache. For an install it loads the stored ad clicks for that package and
 * handles each one: it stores a pending event, records an analytics event named by campaign type,
 * and tests the campaign id against a stored pattern to decide on auto-activation. It then starts
 * the upload service, dispatches the tracker, deletes the clicks, and may launch the app. Removal
 * of the host app's own package resets both stored fetch times. Subclasses implement
 * onInstallRecommendApp.
 */
package com.ixtetec.xp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixtetec.common.info.PackageHelper;
import com.ixtetec.xp.analytics.TrackerFactory;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.db.ClickStore;
import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.event.AnalyticsEvent;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.model.ClickInfo;

import java.util.List;

public abstract class SdkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
            // drop the cached list of installed packages
            PackageHelper.installedPackagesCache = null;
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) { //应用安装广播
            // The package name is the scheme-specific part of the data URI, e.g.
            // "package:com.example.app" gives "com.example.app".
            final String appPackageName = intent.getData().getSchemeSpecificPart();
            Logger.info("package install: " + appPackageName);

            onPackageAdd(context, appPackageName);
        } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) { //网络连接广播
            if (TextUtils.isEmpty(SdkUtils.getAppId(context))) {
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) { //应用更新/卸载广播
            final String appPackageName = intent.getData().getSchemeSpecificPart();
            // Zeroing both times makes the interval checks in CampaignSdk.process and
            // RewardSdk.canConnectServer pass on their next run, since the gap is then measured
            // from 0.
            if (appPackageName != null && appPackageName.equals(context.getPackageName())) {
                Logger.info("app update,reset connect server time");
                PrefsStore.getInstance(context).putLong("00006", 0L);
                PrefsStore.getInstance(context).putLong("LAST_GET_REWARD_LIST_TIME", 0L);
            }
        }
    }

    private void onPackageAdd(Context context, String packageName) {
            try {
                ClickStore clickStore = new ClickStore(context);
                EventDbAdapter eventDBAdapter = new EventDbAdapter(context);
                String autoActiveMatchRegex =
                        PrefsStore.getInstance(context).getString("017", "");
                Logger.info("auto active regex: " + autoActiveMatchRegex);
                boolean isRecommendApp = false;
                boolean needActivate = false;
                List<ClickInfo> clicks = clickStore.getClicksByPackage(packageName);
                // With no stored clicks nothing else happens: no upload, no dispatch, no
                // activation.
                if (clicks.size() > 0) {
                    for (ClickInfo click : clicks) {
                        // One pending event is stored per click before the upload service is
                        // started below.
                        eventDBAdapter.insertEvent(click.getCampaignId(), click.getCampaignType(),
                                2, EventDbAdapter.STATE_PENDING, click.getAppName(),
                                SdkUtils.getAppId(context), click.getImpressionUrl(), click.getExpandParameter());

                        String actionName;
                        // The real campaign type picks the action name; any type not listed counts
                        // as a featured-app install.
                        switch (click.getRealCampaignType()) {
                            case CampaignDb.TYPE_REWARD:
                                actionName = "Rewards Wall Ad install";
                                break;
                            case CampaignDb.TYPE_CUSTOM:
                                actionName = "Customized Ad install";
                                break;
                            case CampaignDb.TYPE_NATIVE:
                                actionName = "Implanted Ad install";
                                break;
                            default:
                                actionName = "Feature App Ad install";
                                break;
                        }
                        // Native installs are labelled from app alias and placement; all others
                        // use the app name.
                        if (click.getRealCampaignType() == CampaignDb.TYPE_NATIVE) {
                            TrackerFactory.getTracker().recordEvent(context, new AnalyticsEvent("Ad install", actionName,
                                    AnalyticsEvent.buildLabel(click.getAppAlias(), click.getPlacementName()), null));
                        } else {
                            TrackerFactory.getTracker().recordEvent(context, new AnalyticsEvent("Ad install", actionName,
                                    click.getAppName(), null));
                        }
                        if (CampaignDb.TYPE_REWARD == click.getRealCampaignType()) {
                            isRecommendApp = true;
                        }
                        // Once a click matches, later clicks are not tested; matches needs the
                        // whole id to fit, e.g. pattern "12.*" fits "123" but "2" does not.
                        if(!needActivate && !TextUtils.isEmpty(autoActiveMatchRegex)) {
                            needActivate = click.getCampaignId().matches(autoActiveMatchRegex);
                        }
                    }
                    // The subclass is told at most once per install, even when several reward
                    // clicks exist.
                    if (isRecommendApp) {
                        Logger.info("SdkReceiver.onInstallRecommendApp");
                        //send callback
                        onInstallRecommendApp(RewardSdk.isInstalledAllRecommendApps());
                    }
                    // Started after every event is stored, so the upload includes them.
                    context.startService(SdkService.getIntent(context, SdkService.COMMAND_UPLOADEVENT_TASK));
                    TrackerFactory.getTracker().dispatch(context);
                    // An exception before this point leaves the clicks stored for the package.
                    clickStore.removeClicks(packageName);
                    if (needActivate) {
                        PackageHelper.activateApp(context, packageName);
                        Logger.info("auto active app: " + packageName);
                    } else {
                        Logger.info("auto active app isn't allowed");
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
        }
    }

    /**
     * Receives whether every reward campaign in the database is now installed.
     */
    public abstract void onInstallRecommendApp(boolean allDownloaded);
}
