/*
 * Checks that repeated agent calls record a new user only once but record every session start.
 * Starting with no saved new-user flag, two calls each to onNewUser and onStartSession leave the
 * flag set. They also leave one "new_user" row in the message table and two "session" rows in the
 * session table of the StatsReporter database.
 */
package com.ixtetec.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.ixtetec.kr.core.StatsReporter;
import com.ixtetec.kr.support.AuthScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAgentTest {

    @Test
    public void newUserIsRecordedOnceAndEverySessionIsRecorded() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AuthScheduler.isNewUserSaved(context));

        AnalyticsAgent.onNewUser(context);
        AnalyticsAgent.onStartSession(context);
        AnalyticsAgent.onNewUser(context);
        AnalyticsAgent.onStartSession(context);

        assertTrue(AuthScheduler.isNewUserSaved(context));
        StatsReporter store = StatsReporter.getInstance(context);
        // queryNumEntries counts the rows that match the where clause, so a duplicate record would
        // show as 2.
        assertEquals(1, DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "message", "cmd = ?",
                new String[]{"new_user"}));
        assertEquals(2, DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "session", "cmd = ?",
                new String[]{"session"}));
    }
}
