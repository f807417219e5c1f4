/*
 * Records a click on a native ad on a pool thread: it saves the campaign row, adds the click to
 * the click store, queues a pending event and requests an upload.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.task.UploadEventTask;

final class ClickTask implements Runnable {
    final CampaignItem item;
    final Context context;

    ClickTask(CampaignItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // The new limit and timestamp take effect only when updateCampaign writes the item
            // back below.
            item.setHourlyLimit(1);
            item.setTimestamp(System.currentTimeMillis());
            NativeAdManager.getCampaignDb(context).updateCampaign(item);

            NativeAdManager.getClickStore(context).addClick(item);

            // The event-type argument is 1 here and 0 in ImpressionTask, so the two kinds of event
            // differ only in this field.
            NativeAdManager.getEventStore(context).insertEvent(
                    item.getCampaignId(),
                    item.getCampaignType(),
                    1,
                    EventDbAdapter.STATE_PENDING,
                    item.getAppName(),
                    SdkUtils.getAppId(context),
                    item.getImpressionUrl(),
                    item.getExpandParameter());

            UploadEventTask.requestUpload(context, true, null);
        } catch (Exception e) {
            // A failure at any step stops the steps after it and is only logged.
            Logger.error(e);
        }
    }
}
