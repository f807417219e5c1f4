/*
 * Robolectric tests of how KrReferrerReceiver records an install referrer broadcast. broadcast
 * sends the intent through the app and runs the main looper so that the receiver declared in the
 * manifest has handled it. stored then reads the records back from the message table of the
 * StatsReporter database, so each assertion sees what the receiver wrote.
 */
package com.ixtetec.kr.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.ixtetec.kr.core.StatsReporter;
import com.ixtetec.kr.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KrReferrerReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The broadcast goes to the receiver the manifest declares. */
    private void broadcast(String action, String referrer) {
        Intent intent = new Intent(action);
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        context.sendBroadcast(intent);
        // Delivery is queued on the main looper; without idling here, the receiver would not have
        // run when the assertions read the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stored message fields of every record with this command, in order. */
    private static List<String> stored(Context context, String cmd) {
        List<String> out = new ArrayList<>();
        // Rows are ordered by id, so the list follows insertion order; a record whose messages are
        // null gives a null entry rather than being skipped.
        Cursor c = StatsReporter.getInstance(context).getReadableDatabase()
                .query("message", null, "cmd = ?", new String[]{cmd}, null, null, "id");
        while (c.moveToNext()) {
            Message m = new Message(c);
            out.add(m.messages == null ? null : String.join("|", m.messages));
        }
        c.close();
        return out;
    }

    @Test
    public void installReferrerStoresReferrerAndUtmSource() {
        // Decoded once, %3D is = and %26 is &, so the value reads utm_medium=cpc&utm_source=ads
        // and its utm_source is ads.
        broadcast(KrReferrerReceiver.INSTALL_ACTION, "utm_medium%3Dcpc%26utm_source%3Dads");

        // The referrer is kept encoded; the sub-channel is the decoded utm_source value.
        assertEquals(Arrays.asList("utm_medium%3Dcpc%26utm_source%3Dads"), stored(context, "referrer"));
        assertEquals(Arrays.asList("ads"), stored(context, "sub_channel"));
    }

    @Test
    public void broadcastWithoutReferrerStoresNothing() {
        // A missing extra and an empty string are both expected to count as no referrer.
        broadcast(KrReferrerReceiver.INSTALL_ACTION, null);
        broadcast(KrReferrerReceiver.INSTALL_ACTION, "");

        assertEquals(0, stored(context, "referrer").size());
        assertEquals(0, stored(context, "sub_channel").size());
    }
}
