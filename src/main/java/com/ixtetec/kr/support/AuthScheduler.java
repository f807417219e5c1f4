/*
 * Static timing gates for authentication, alive-user reporting and syncing, each backed by a
 * timestamp or flag under its own key in StatsReporter. Each check pairs with a record method:
 * isUploadedToday with recordAliveUser, isSyncDue with recordSyncTime, and canAuthenticateNow with
 * recordAuthTime. The checks only read, so nothing moves forward until the matching record call
 * runs.
 */
package com.ixtetec.kr.support;

import android.content.Context;
import android.text.format.Time;

import com.ixtetec.CommonDefine;
import com.ixtetec.kr.core.util.KrLogger;
import com.ixtetec.kr.core.StatsReporter;
import com.ixtetec.common.test.TestConfig;

/**
 * 描        述：判断通信时间调度
 */
public final class AuthScheduler {
    /**
     * Reused scratch Time in UTC. After millis are shifted by eight hours, its fields read as the
     * Beijing calendar date.
     */
    private static Time sTmpTime = new Time("UTC");

    /**  北京时区与UTC的毫秒差值(8hours) */
    private static int sBeijingDelta = 8 /*hours*/ * 60 /*min*/ * 60 /*sec*/ * 1000 /*ms*/;
    public static void setAuthEnabled(Context c, boolean enable) {
        StatsReporter.getInstance(c).putBoolean("00015", enable);
    }

    /**
     * Returns true unless the extra test file switch is on and its config turns authentication
     * off.
     */
    public static boolean isAuthAllowed() {
        boolean enable = true;
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE) {
            final TestConfig config = TestConfig.getInstance();
            if (!config.getConfig().authenticateEnabled) {
                KrLogger.debug("test file disable authenticate");
                enable = false;
            }
        }
        return enable;
    }
    /**
     * 是否是今天上报活跃用户
     *
     * @param c
     *            Context
     */
    public static boolean isUploadedToday(Context c) {
        /** 最后上报的时间 */
        long last = StatsReporter.getInstance(c).getLong("00010", 0);
		/* 注：以北京时间（东八区）统计，不根据用户时区 */
		// 获取最后上报年月日
        sTmpTime.set(last + sBeijingDelta);
        int oldYear = sTmpTime.year;
        int oldMon = sTmpTime.month;
        int oldDate = sTmpTime.monthDay;
        // 当前时间年月日
        sTmpTime.set(System.currentTimeMillis() + sBeijingDelta);

        // Compares calendar dates, not a 24-hour window, so the day turns over at 16:00 UTC:
        // reports at 15:59 and 16:01 UTC fall on different days.
        boolean valid = ((oldYear == sTmpTime.year) && (oldMon == sTmpTime.month) && (oldDate == sTmpTime.monthDay));
        KrLogger.debug("is alive user uploaded today (in Beijing time) : " + valid);

        return valid;
    }

    /**
     * 记录最后一次活跃用户上报时间
     */
    public static void recordAliveUser(Context c) {
        KrLogger.debug("update latest alive user time");
        StatsReporter.getInstance(c).putLong("00010", System.currentTimeMillis());
    }

    public static boolean isNewUserSaved(Context c) {
        return StatsReporter.getInstance(c).getBoolean("NEW_USER_SAVED_KEY", false);
    }

    public static void markNewUserSaved(Context c) {
        StatsReporter.getInstance(c).putBoolean("NEW_USER_SAVED_KEY", true);
    }

    /**
     * 距上次同步时间大于3小时
     */
    public static boolean isSyncDue(Context c) {
        boolean isDue = false;
        long lastSyncTime = StatsReporter.getInstance(c).getLong("00011", 0);
        // 10800000 ms is three hours, and with nothing recorded lastSyncTime is 0, so the first
        // check is always due.
        isDue = (System.currentTimeMillis() - lastSyncTime) > 10800000L;
        return isDue;
    }

    public static void recordSyncTime(Context c) {
        StatsReporter.getInstance(c).putLong("00011", System.currentTimeMillis());
    }

    public static boolean isAuthEnabled(Context c) {
        // Reports only whether setAuthEnabled ever wrote the flag, not its value.
        // isAuthEnabledByDefault reads the value and defaults to true.
        return StatsReporter.getInstance(c).contains("00015");
    }

    public static boolean isAuthEnabledByDefault(Context c) {
        return StatsReporter.getInstance(c).getBoolean("00015", true);
    }

    public static boolean canAuthenticateNow(Context c) {
        boolean valid = true;

        // 任务处理的控制逻辑
        long auth_time = StatsReporter.getInstance(c).getLong("00014", 0);
        // 1800000 ms is 30 minutes. Exactly 30 minutes after recordAuthTime still counts as too
        // soon because the test is <=.
        if ((System.currentTimeMillis() - auth_time) <= 1800000L) {
            valid = false;
        }

        if (!valid) {
            KrLogger.debug("Can't authenticate now, less than 1800000 ms from last task time");
        }

        return valid;
    }

    /**
     * 记录最后一次认证时间
     */
    public static void recordAuthTime(Context c) {
        StatsReporter.getInstance(c).putLong("00014", System.currentTimeMillis());
    }
}
