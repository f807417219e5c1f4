/*
 * Records an impression on a pool thread: it marks the campaign shown, queues a pending event of
 * type 0, saves the campaign and requests an upload.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.task.UploadEventTask;

final class ImpressionTask implements Runnable {
    final CampaignItem item;
    final Context context;

    ImpressionTask(CampaignItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            item.setShown(true);

            NativeAdManager.getEventStore(context).insertEvent(
                    item.getCampaignId(),
                    item.getCampaignType(),
                    0,
                    EventDbAdapter.STATE_PENDING,
                    item.getAppName(),
                    SdkUtils.getAppId(context),
                    item.getImpressionUrl(),
                    item.getExpandParameter());

            // This also persists the promotion time that recordImpression decremented before it
            // submitted this task.
            NativeAdManager.getCampaignDb(context).updateCampaign(item);

            UploadEventTask.requestUpload(context, true, null);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
