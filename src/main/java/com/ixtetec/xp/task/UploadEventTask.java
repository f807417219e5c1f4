/*
 * Uploads events waiting in the local event database, using one shared task instance and one
 * shared callback list. buildRequest puts pending events in the bundle for the upload request, or
 * returns null when none are pending or loading fails. Success deletes events in the sent state
 * and stores the upload time; failure calls resetEvents. Both outcomes notify every registered
 * callback and then clear the list.
 */
package com.ixtetec.xp.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.BaseRequest;
import com.ixtetec.common.task.BaseTask;
import com.ixtetec.common.task.BaseTask.TaskCallback;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.db.EventDbAdapter;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.TaskInitializer;
import com.ixtetec.xp.model.EventItemList;
import com.ixtetec.xp.request.EventUploadRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public final class UploadEventTask extends BaseTask {
    /**
     * Callbacks waiting for the next outcome, shared by all callers in the process.
     */
    private static List listeners;
    /**
     * Created on first use and reused by every later call.
     */
    private static TimerTask task;

    private UploadEventTask(Context context, ArrayList adCodeIds, int priority) {
        super(context, null, priority);
    }

    /**
     * A duplicate callback (by equals) is skipped. The int argument is not used because the task
     * is always built with 2. When runNow is true, the task runs on the calling thread.
     */
    private static synchronized TimerTask startTask(Context context, int priority, boolean runNow, TaskCallback callback) {
        if(callback != null && -1 == listeners.indexOf(callback))
            listeners.add(callback);
        TaskInitializer.init(context);
        if(task == null) {
            Logger.debug("\u521B\u5EFAupload task\u5BF9\u8C61");
            task = new UploadEventTask(context, null, 2);
        }
        if(runNow) {
            Logger.debug("run task");
            task.run();
        }
        return task;
    }

    // Always runs the task at once; the flag argument is not used.
    public static TimerTask requestUpload(Context context, boolean flag, TaskCallback callback) {
        return startTask(context, 2, true, callback);
    }

    @Override
    protected final BaseRequest buildRequest(Bundle bundle) {
        EventDbAdapter eventDbAdapter = new EventDbAdapter(context);
        EventItemList pendingEvents;
        try {
            pendingEvents = eventDbAdapter.fetchPendingEvents();
            // An empty queue counts as success: callbacks hear true but stay registered, since the
            // list is not cleared here.
            if(pendingEvents == null || pendingEvents.size() == 0) {
                setRunning(false);
                Logger.info("no events need to upload, finish");
                notifyCallbacks(true, listeners);
                return null;
            }
            // The events go into the same bundle that is passed to the upload request, under the
            // key eventData.
            bundle.putSerializable("eventData", pendingEvents);
        }
        catch(Exception exception) {
            Logger.error(exception);
            setRunning(false);
            notifyCallbacks(false, listeners);
            return null;
        }
        return new EventUploadRequest(context, callback, bundle);
    }

    @Override
    protected final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        Logger.info("Upload event success");
        EventDbAdapter eventDbAdapter = new EventDbAdapter(context);
        try {
            // Only sent rows are deleted; a delete error is logged, and the upload time is still
            // saved.
            eventDbAdapter.deleteEvents(EventDbAdapter.STATE_SENT);
        }
        catch(Exception exception) {
            Logger.error(exception);
        }
        PrefsStore.getInstance(context).setLastUploadTime((new Date()).getTime());
        notifyCallbacks(true, listeners);
        clearCallbacks(listeners);
    }

    @Override
    protected final void onFailure(Bundle bundle) {
        Logger.info("Upload Event failure");
        super.onFailure(bundle);
        EventDbAdapter eventDbAdapter = new EventDbAdapter(context);
        try {
            // An error resetting events is only logged, and callbacks are still told false.
            eventDbAdapter.resetEvents();
        }
        catch(Exception exception) {
            Logger.error(exception);
        }
        notifyCallbacks(false, listeners);
        clearCallbacks(listeners);
    }

    static  {
        listeners = new ArrayList();
    }
}
