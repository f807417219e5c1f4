package com.ixtetec.kr;

import android.content.Context;

import com.ixtetec.kr.core.StatsReporter;
import com.ixtetec.kr.core.util.KrLogger;
import com.ixtetec.kr.model.Message;
import com.ixtetec.kr.model.Session;
import com.ixtetec.kr.support.AuthScheduler;

/**
 * Static entry of the kr analytics module. Each call writes its record to StatsReporter; every
 * exception is logged and swallowed, so analytics never stops the host app.
 */
public final class AnalyticsAgent {

    private static final String CMD_NEW_USER = "new_user";
    private static final String CMD_SESSION = "session";
    private static final String CMD_REFERRER = "referrer";
    private static final String CMD_SUB_CHANNEL = "sub_channel";

    private AnalyticsAgent() {
    }

    /**
     * Records the new user the first time only; later calls find the saved mark and store nothing.
     */
    public static void onNewUser(Context context) {
        try {
            if (AuthScheduler.isNewUserSaved(context)) {
                KrLogger.debug("new user already recorded");
                return;
            }
            StatsReporter.getInstance(context).saveMessage(new Message(CMD_NEW_USER));
            AuthScheduler.markNewUserSaved(context);
        } catch (Exception ex) {
            KrLogger.error(ex);
        }
    }

    /**
     * Records a session beginning now.
     */
    public static void onStartSession(Context context) {
        try {
            StatsReporter.getInstance(context).saveSession(new Session(CMD_SESSION));
        } catch (Exception ex) {
            KrLogger.error(ex);
        }
    }

    /**
     * Stores the install referrer as it was received.
     */
    public static void setReferrer(Context context, String referrer) {
        saveField(context, CMD_REFERRER, referrer);
    }

    /**
     * Stores the sub-channel (the referrer's utm_source).
     */
    public static void setSubChannel(Context context, String subChannel) {
        saveField(context, CMD_SUB_CHANNEL, subChannel);
    }

    private static void saveField(Context context, String cmd, String value) {
        try {
            Message message = new Message(cmd);
            message.messages = new String[]{value};
            StatsReporter.getInstance(context).saveMessage(message);
            KrLogger.debug(cmd + ": " + value);
        } catch (Exception ex) {
            KrLogger.error(ex);
        }
    }
}
