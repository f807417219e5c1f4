/*
 * Background check that requests an event upload only when the event store holds events.
 */
package com.ixtetec.xp.nativead;

import android.content.Context;

import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.task.UploadEventTask;

final class RefreshTask implements Runnable {
    final Context context;

    RefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        final EventDbAdapter adapter = NativeAdManager.getEventStore(context);
        // Nothing is requested when the store is empty.
        if (adapter.hasEvents()) {
            UploadEventTask.requestUpload(context, true, null);
        }
    }
}
