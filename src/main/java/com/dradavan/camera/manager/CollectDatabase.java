package com.dradavan.camera.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradavan.camera.data.model.CollectEntry;
import com.dradavan.camera.data.model.DiscoveryEntry;
import com.dradavan.camera.data.model.LocalVideo;
import com.dradavan.camera.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store:
 * - remotes: the cached Discovery feed, in feed order by row id. Rows copied from locals have
 *   is_local = 1 until the server lists the same media.
 * - locals: videos this device published; each shows in the feed until the server lists it.
 * - collects: the collected (favourite) videos.
 * - flags: the first-install flag of the Discovery feed.
 * Every CollectDatabase of the application shares one open connection.
 */
public class CollectDatabase {

	private static final String DB_NAME = "dradavan_collect.db";
	private static final int DB_VERSION = 1;

	private static final String FLAG_FIRST_INSTALL_DISCOVERY = "first_install_discovery";

	private static Helper sharedHelper;

	private final Helper helper;

	private static class Helper extends SQLiteOpenHelper {
		final Context context;

		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE remotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_id TEXT UNIQUE, "
					+ "media_info TEXT, dimension TEXT, is_local INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE locals (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT UNIQUE, "
					+ "publish_time TEXT, size_label TEXT, md5 TEXT)");
			db.execSQL("CREATE TABLE collects (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_id TEXT UNIQUE, "
					+ "media_info TEXT, md5 TEXT, local_path TEXT)");
			db.execSQL("CREATE TABLE flags (name TEXT PRIMARY KEY, value INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS remotes");
			db.execSQL("DROP TABLE IF EXISTS locals");
			db.execSQL("DROP TABLE IF EXISTS collects");
			db.execSQL("DROP TABLE IF EXISTS flags");
			onCreate(db);
		}
	}

	public CollectDatabase(Context context) {
		Context app = context.getApplicationContext();
		synchronized (CollectDatabase.class) {
			if (sharedHelper != null && sharedHelper.context != app) {
				sharedHelper.close();
				sharedHelper = null;
			}
			if (sharedHelper == null) {
				sharedHelper = new Helper(app);
			}
			helper = sharedHelper;
		}
	}

	private SQLiteDatabase getWritableDatabase() {
		return helper.getWritableDatabase();
	}

	private SQLiteDatabase getReadableDatabase() {
		return helper.getReadableDatabase();
	}

	// ---- remotes

	/**
	 * Appends the server's entries after the cached ones, in the given order. An entry already
	 * cached from the server keeps its row; one shown from locals is replaced by the server's.
	 */
	public void saveRemotes(List<DiscoveryEntry> entries) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (DiscoveryEntry entry : entries) {
				db.delete("remotes", "media_id = ? AND is_local = 1", new String[]{entry.mediaId});
				ContentValues values = new ContentValues();
				values.put("media_id", entry.mediaId);
				values.put("media_info", entry.mediaInfo);
				values.put("dimension", entry.dimension);
				values.put("is_local", 0);
				db.insertWithOnConflict("remotes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Up to count cached entries whose row id is above startId, in feed order; null when the
	 * cache cannot be read.
	 */
	public List<DiscoveryEntry> getRemotesFromDB(int startId, int count) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery(
					"SELECT _id, media_id, media_info, dimension FROM remotes WHERE _id > ? ORDER BY _id LIMIT ?",
					new String[]{String.valueOf(startId), String.valueOf(count)});
			List<DiscoveryEntry> entries = new ArrayList<DiscoveryEntry>();
			while (cursor.moveToNext()) {
				DiscoveryEntry entry = new DiscoveryEntry();
				entry.id = cursor.getInt(0);
				entry.mediaId = cursor.getString(1);
				entry.mediaInfo = cursor.getString(2);
				entry.dimension = cursor.getString(3);
				entries.add(entry);
			}
			return entries;
		} catch (SQLiteException e) {
			Logger.e("CollectDatabase", "getRemotesFromDB failed: " + e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void deleteAllRemotes() {
		getWritableDatabase().delete("remotes", null, null);
	}

	// ---- locals

	public void saveLocal(LocalVideo video) {
		ContentValues values = new ContentValues();
		values.put("video_id", video.videoId);
		values.put("publish_time", video.publishTime);
		values.put("size_label", video.sizeLabel);
		values.put("md5", video.md5);
		getWritableDatabase().insertWithOnConflict("locals", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Puts the published video into the cached feed, after the entries cached so far, unless the
	 * feed has it already.
	 */
	public void copyLocal(LocalVideo video) {
		copyLocal(getWritableDatabase(), video.videoId, video.publishTime, video.sizeLabel);
	}

	/**
	 * Puts every published video not yet in the cached feed into it, newest first. Run on an
	 * emptied cache, this puts them at the top of the feed.
	 */
	public void copyLocals() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT video_id, publish_time, size_label FROM locals ORDER BY CAST(publish_time AS INTEGER) DESC, _id DESC",
				null);
		db.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				copyLocal(db, cursor.getString(0), cursor.getString(1), cursor.getString(2));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			cursor.close();
		}
	}

	private void copyLocal(SQLiteDatabase db, String videoId, String publishTime, String sizeLabel) {
		ContentValues values = new ContentValues();
		values.put("media_id", videoId);
		values.put("media_info", publishTime);
		values.put("dimension", sizeLabel);
		values.put("is_local", 1);
		db.insertWithOnConflict("remotes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Drops the published videos that the server has listed by now: from here on the server's
	 * entry stands for them.
	 */
	public void deleteAllLocalsEarlierThanServer() {
		getWritableDatabase().delete("locals",
				"video_id IN (SELECT media_id FROM remotes WHERE is_local = 0)", null);
	}

	// ---- collects

	public void saveCollect(CollectEntry entry) {
		ContentValues values = new ContentValues();
		values.put("media_id", entry.mediaId);
		values.put("media_info", entry.mediaInfo);
		values.put("md5", entry.md5);
		values.put("local_path", entry.localPath);
		getWritableDatabase().insertWithOnConflict("collects", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean isVideoCollect(String mediaId) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT 1 FROM collects WHERE media_id = ?", new String[]{mediaId});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void deleteOneCollect(String mediaId) {
		getWritableDatabase().delete("collects", "media_id = ?", new String[]{mediaId});
	}

	public int getCollectsCount() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM collects", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * count collects from position offset, the latest collected first.
	 */
	public List<CollectEntry> getCollectsFromDB(int offset, int count) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT media_id, media_info, md5, local_path FROM collects ORDER BY _id DESC LIMIT ? OFFSET ?",
				new String[]{String.valueOf(count), String.valueOf(offset)});
		List<CollectEntry> entries = new ArrayList<CollectEntry>();
		try {
			while (cursor.moveToNext()) {
				CollectEntry entry = new CollectEntry();
				entry.mediaId = cursor.getString(0);
				entry.mediaInfo = cursor.getString(1);
				entry.md5 = cursor.getString(2);
				entry.localPath = cursor.getString(3);
				entries.add(entry);
			}
		} finally {
			cursor.close();
		}
		return entries;
	}

	// ---- flags

	/**
	 * True until the feed has been shown from the cache once.
	 */
	public boolean isFirstInstall4Discovery() {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT value FROM flags WHERE name = ?", new String[]{FLAG_FIRST_INSTALL_DISCOVERY});
		try {
			return !cursor.moveToFirst() || cursor.getInt(0) != 0;
		} finally {
			cursor.close();
		}
	}

	public void setFirstInstall4Discovery(boolean firstInstall) {
		ContentValues values = new ContentValues();
		values.put("name", FLAG_FIRST_INSTALL_DISCOVERY);
		values.put("value", firstInstall ? 1 : 0);
		getWritableDatabase().insertWithOnConflict("flags", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
