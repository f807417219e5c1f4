/*
 * Robolectric tests of AuthScheduler's timing rules. They write times straight into the
 * StatsReporter store under the keys the scheduler reads, so each case sits just inside or just
 * outside a limit without waiting.
 */
package com.ixtetec.kr.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtetec.kr.core.StatsReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthSchedulerTest {

    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private final Context context = RuntimeEnvironment.getApplication();
    private final StatsReporter store = StatsReporter.getInstance(context);

    @Test
    public void aliveUserDayFollowsBeijingCalendarDay() {
        // A fresh test app has nothing stored, so no alive-user upload is recorded for today yet.
        assertFalse(AuthScheduler.isUploadedToday(context));
        AuthScheduler.recordAliveUser(context);
        assertTrue(AuthScheduler.isUploadedToday(context));

        // Midnight of today in Beijing (UTC+8), whatever the device's time zone.
        long now = System.currentTimeMillis();
        // Shifting by eight hours, flooring to whole days and shifting back gives the UTC millis
        // of Beijing midnight; e.g. now = 20:00 UTC on day 1 becomes 04:00 on day 2, floors to
        // 00:00 on day 2, and minus eight hours is 16:00 UTC on day 1.
        long beijingMidnight = (now + 8 * HOUR) / DAY * DAY - 8 * HOUR;
        store.putLong("00010", beijingMidnight);
        assertTrue(AuthScheduler.isUploadedToday(context));
        store.putLong("00010", beijingMidnight - 1);
        assertFalse(AuthScheduler.isUploadedToday(context));
    }

    @Test
    public void syncEveryThreeHoursAuthenticationEveryThirtyMinutes() {
        // Nothing stored: both are due at once.
        assertTrue(AuthScheduler.isSyncDue(context));
        assertTrue(AuthScheduler.canAuthenticateNow(context));

        AuthScheduler.recordSyncTime(context);
        AuthScheduler.recordAuthTime(context);
        assertFalse(AuthScheduler.isSyncDue(context));
        assertFalse(AuthScheduler.canAuthenticateNow(context));

        long now = System.currentTimeMillis();
        // Offsets of a minute inside and a second outside the three-hour limit keep each case
        // clear of the boundary while the test runs; the half-hour checks below use the same
        // margins.
        store.putLong("00011", now - 3 * HOUR + 60000L);
        assertFalse(AuthScheduler.isSyncDue(context));
        store.putLong("00011", now - 3 * HOUR - 1000L);
        assertTrue(AuthScheduler.isSyncDue(context));

        store.putLong("00014", now - HOUR / 2 + 60000L);
        assertFalse(AuthScheduler.canAuthenticateNow(context));
        store.putLong("00014", now - HOUR / 2 - 1000L);
        assertTrue(AuthScheduler.canAuthenticateNow(context));
    }
}
