/*
 * Service that runs SDK commands sent in intents built by getIntent; only the upload command
 * starts work, passing the service itself as the task callback. taskCounter rises for each
 * non-null start intent and falls in onTaskFinish, and the service stops itself once the count
 * drops to zero or below. The application context is kept in the static mContext.
 */
package com.ixtetec.xp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixtetec.common.task.BaseTask;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.task.UploadEventTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 所有Sdk请求的入口
 * 统一使用COMMAND
 *
 */
public class SdkService extends Service implements BaseTask.TaskCallback {

    public static final int COMMAND_DOWNLOADAPK_TASK = 0;
    public static final int COMMAND_UPLOADEVENT_TASK = 1;
    public static final String COMMAND = "command";
    public static final int COMMAND_NONE = 2;

    /**
     * Created in onCreate, so it exists before any onStartCommand.
     */
    private AtomicInteger taskCounter;
    public static Context mContext;

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        taskCounter = new AtomicInteger();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            taskCounter.incrementAndGet();
            // An intent without the extra falls to COMMAND_NONE, which does nothing but is still
            // counted.
            final int command = intent.getIntExtra(COMMAND, COMMAND_NONE);
            switch (command) {
                case COMMAND_UPLOADEVENT_TASK:
                    Logger.info("service COMMAND_UPLOADEVENT_TASK, taskCount: " + taskCounter.get());
                    UploadEventTask.requestUpload(mContext, true, this);
                    break;
                default:
                    break;
            }
            return super.onStartCommand(intent, flags, startId);
        }
        // A null intent, as on a sticky restart, is not counted and starts no task.
        return Service.START_STICKY;
    }

    @Override
    public synchronized void onTaskFinish() {
        // E.g. two upload commands give a count of 2; the first finish leaves 1 and the service
        // runs on, the second reaches 0 and stops it.
        if (taskCounter.decrementAndGet() <= 0) {
            stopSelf();
        }
        Logger.info("SdkService onTaskFinish taskcount==" + taskCounter.get());
    }

    /**
     * Each call adds a count that a matching onTaskFinish must release before the service stops.
     */
    public synchronized void onInitializeTaskStart() {
        taskCounter.incrementAndGet();
    }

    @Override
    public void onInitializeTaskSuccess() {
    }

    @Override
    public void onInitializeTaskFail() {
    }

    public static Intent getIntent(Context context, int command) {
        // Explicit intent for this service, carrying the command as an int extra.
        final Intent intent = new Intent(context, SdkService.class);
        intent.putExtra(COMMAND, command);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients start the service with intents.
        return null;
    }

}
