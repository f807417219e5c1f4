/*
 * Keeps campaign clicks in the SQLite table "clicks", one row per addClick, copying fields of a
 * ClickInfo built from the item. Rows are read back into ClickInfo objects and deleted by exact
 * package name match. A static Helper per database path is shared by all instances, and each
 * instance keeps one writable handle from its constructor.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.ClickInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaign clicks kept until the clicked package is installed (see SdkReceiver).
 */
public class ClickStore {

	private static final String TABLE = "clicks";

	/**
	 * Shared across instances; replaced by Helper.get when the database path differs.
	 */
	private static Helper helper;

	private final SQLiteDatabase db;

	public ClickStore(Context context) {
		db = Helper.get(context).getWritableDatabase();
	}

	/**
	 * Stores a ClickInfo snapshot of the item, stamped now.
	 */
	public long addClick(CampaignItem item) {
		ClickInfo click = new ClickInfo(item);
		ContentValues v = new ContentValues();
		v.put("app_name", click.getAppName());
		v.put("package_name", click.getPackageName());
		v.put("campaign_id", click.getCampaignId());
		v.put("campaign_type", click.getCampaignType());
		v.put("real_campaign_type", click.getRealCampaignType());
		v.put("click_time", click.getClickTime());
		v.put("impression_url", click.getImpressionUrl());
		v.put("expand_parameter", click.getExpandParameter());
		v.put("app_alias", click.getAppAlias());
		v.put("placement_name", click.getPlacementName());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(TABLE, null, v);
	}

	/**
	 * The clicks on campaigns of the package, oldest first.
	 */
	public List<ClickInfo> getClicksByPackage(String packageName) {
		List<ClickInfo> clicks = new ArrayList<ClickInfo>();
		// Ordering by the AUTOINCREMENT _id yields insertion order.
		Cursor c = db.query(TABLE, null, "package_name = ?", new String[] { packageName }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				ClickInfo click = new ClickInfo();
				click.setAppName(c.getString(c.getColumnIndexOrThrow("app_name")));
				click.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
				click.setCampaignId(c.getString(c.getColumnIndexOrThrow("campaign_id")));
				click.setCampaignType(c.getInt(c.getColumnIndexOrThrow("campaign_type")));
				click.setRealCampaignType(c.getInt(c.getColumnIndexOrThrow("real_campaign_type")));
				click.setClickTime(c.getLong(c.getColumnIndexOrThrow("click_time")));
				click.setImpressionUrl(c.getString(c.getColumnIndexOrThrow("impression_url")));
				click.setExpandParameter(c.getString(c.getColumnIndexOrThrow("expand_parameter")));
				click.setAppAlias(c.getString(c.getColumnIndexOrThrow("app_alias")));
				click.setPlacementName(c.getString(c.getColumnIndexOrThrow("placement_name")));
				clicks.add(click);
			}
		} finally {
			c.close();
		}
		return clicks;
	}

	public int removeClicks(String packageName) {
		// Returns how many rows were deleted, 0 when the package had no clicks.
		return db.delete(TABLE, "package_name = ?", new String[] { packageName });
	}

	private static final class Helper extends SQLiteOpenHelper {
		private final String path;

		private Helper(Context context, String path) {
			super(context, "xp_click.db", null, 1);
			this.path = path;
		}

		static synchronized Helper get(Context context) {
			// Comparing the absolute path means a context that points at another database file
			// gets its own helper.
			String path = context.getDatabasePath("xp_click.db").getAbsolutePath();
			if (helper == null || !helper.path.equals(path)) {
				helper = new Helper(context.getApplicationContext(), path);
			}
			return helper;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT,"
					+ " package_name TEXT, campaign_id TEXT, campaign_type INTEGER, real_campaign_type INTEGER,"
					+ " click_time INTEGER, impression_url TEXT, expand_parameter TEXT, app_alias TEXT,"
					+ " placement_name TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any clicks still waiting for an install are dropped with the old table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
