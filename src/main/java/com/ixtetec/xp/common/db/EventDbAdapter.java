/*
 * Keeps ad events in one SQLite table and moves each between the pending and sent states around an
 * upload. Adapters created for the same database path share one static Helper. insertEvent adds
 * rows stamped with the current time. fetchPendingEvents reads the pending rows and marks them
 * sent within a single transaction. deleteEvents(STATE_SENT) or resetEvents then settles that
 * batch.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtetec.xp.model.EventItemList;

/**
 * Impression, click and install events waiting for upload. An event is pending (state 0) until
 * fetchPendingEvents hands it to an upload, which marks it sent (state 1); a successful upload
 * deletes the sent ones, a failed one makes them pending again.
 */
public class EventDbAdapter {

	public static final int STATE_PENDING = 0;
	public static final int STATE_SENT = 1;

	private static final String TABLE = "events";

	/**
	 * Shared by every adapter; Helper.get replaces it only when the context's database path
	 * differs from the one it was built for.
	 */
	private static Helper helper;

	private final SQLiteDatabase db;

	public EventDbAdapter(Context context) {
		// Opens, or on first use creates, the database file; the handle is kept for this adapter's
		// lifetime.
		db = Helper.get(context).getWritableDatabase();
	}

	/**
	 * action: 0 impression, 1 click, 2 install.
	 */
	public long insertEvent(String campaignId, int campaignType, int action, int state, String appName,
			String appId, String impressionUrl, String expandParameter) {
		ContentValues v = new ContentValues();
		v.put("campaign_id", campaignId);
		v.put("campaign_type", campaignType);
		v.put("action", action);
		v.put("state", state);
		v.put("app_name", appName);
		v.put("app_id", appId);
		v.put("impression_url", impressionUrl);
		v.put("expand_parameter", expandParameter);
		// Wall-clock insertion time in milliseconds; it reaches the upload as a string through
		// EventItemList.
		v.put("time", System.currentTimeMillis());
		// Returns the new row id, or -1 when SQLite rejects the row, since insert reports failure
		// that way rather than by throwing.
		return db.insert(TABLE, null, v);
	}

	public boolean hasEvents() {
		return DatabaseUtils.queryNumEntries(db, TABLE) > 0;
	}

	public boolean hasPendingEvents() {
		// Counts only STATE_PENDING rows; sent rows still awaiting deletion are counted by
		// hasEvents but not here.
		return DatabaseUtils.queryNumEntries(db, TABLE, "state = ?", new String[] { String.valueOf(STATE_PENDING) }) > 0;
	}

	/**
	 * The pending events, oldest first, now marked sent.
	 */
	public synchronized EventItemList fetchPendingEvents() {
		EventItemList list = new EventItemList();
		// Reading and marking share one transaction, so if any update throws, endTransaction rolls
		// back and every row stays pending.
		db.beginTransaction();
		try {
			// Ordering by _id gives oldest first, because AUTOINCREMENT ids only grow.
			Cursor c = db.query(TABLE, null, "state = ?", new String[] { String.valueOf(STATE_PENDING) }, null, null, "_id");
			try {
				while (c.moveToNext()) {
					EventItemList.EventItem item = new EventItemList.EventItem();
					item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
					item.campaignId = c.getString(c.getColumnIndexOrThrow("campaign_id"));
					item.campaignType = c.getInt(c.getColumnIndexOrThrow("campaign_type"));
					item.action = c.getInt(c.getColumnIndexOrThrow("action"));
					item.appName = c.getString(c.getColumnIndexOrThrow("app_name"));
					item.appId = c.getString(c.getColumnIndexOrThrow("app_id"));
					item.impressionUrl = c.getString(c.getColumnIndexOrThrow("impression_url"));
					item.expandParameter = c.getString(c.getColumnIndexOrThrow("expand_parameter"));
					item.time = c.getLong(c.getColumnIndexOrThrow("time"));
					list.add(item);
				}
			} finally {
				// Closing in finally releases the cursor even when reading a column throws.
				c.close();
			}
			ContentValues sent = new ContentValues();
			sent.put("state", STATE_SENT);
			for (EventItemList.EventItem item : list) {
				// Marks rows by the ids actually read, so a row that became pending after the
				// query keeps its state.
				db.update(TABLE, sent, "_id = ?", new String[] { String.valueOf(item.id) });
			}
			// Without this call, endTransaction discards the state changes.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return list;
	}

	public int deleteEvents(int state) {
		// Returns how many rows were removed; 0 when none are in that state.
		return db.delete(TABLE, "state = ?", new String[] { String.valueOf(state) });
	}

	/**
	 * Sent events become pending again.
	 */
	public int resetEvents() {
		ContentValues pending = new ContentValues();
		pending.put("state", STATE_PENDING);
		// With no sent rows, nothing changes and 0 is returned.
		return db.update(TABLE, pending, "state = ?", new String[] { String.valueOf(STATE_SENT) });
	}

	private static final class Helper extends SQLiteOpenHelper {
		private final String path;

		private Helper(Context context, String path) {
			super(context, "xp_event.db", null, 1);
			this.path = path;
		}

		static synchronized Helper get(Context context) {
			// The path is compared rather than the context, so a context whose databases directory
			// differs gets a new helper.
			String path = context.getDatabasePath("xp_event.db").getAbsolutePath();
			if (helper == null || !helper.path.equals(path)) {
				// Keeps the application context, so the static helper holds no activity.
				helper = new Helper(context.getApplicationContext(), path);
			}
			return helper;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT,"
					+ " campaign_type INTEGER, action INTEGER, state INTEGER, app_name TEXT, app_id TEXT,"
					+ " impression_url TEXT, expand_parameter TEXT, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, losing events not yet uploaded, and then
			// recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
