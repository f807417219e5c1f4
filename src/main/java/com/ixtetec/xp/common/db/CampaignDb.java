/*
 * Keeps the campaign lists in a single SQLite table, told apart by the list_type column. The
 * reward and promotion lists are replaced whole through replaceList, custom campaigns are replaced
 * one row at a time, and native ads are replaced per placement. Writes that touch several rows run
 * in one transaction. queryCampaigns reads rows back through fromCursor, which undoes toValues'
 * storage of a null placement as "". All instances share one static Helper, while
 * promotionListUpdated belongs to each instance and is set only by savePromotionCampaigns.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;

import java.util.HashSet;
import java.util.Set;

/**
 * The stored campaigns, one table for every list. Rows are kept by list type (the item's real
 * campaign type): 1 promotion, 2 reward, 3 custom, 5 native. A row is one campaign of one list
 * (and, for native ads, one placement). The version code is not kept (CampaignItem has no getter
 * for it).
 */
public class CampaignDb {

	/**
	 * These values go into the list_type column and are set on each saved item as its real
	 * campaign type, so a query for one type returns exactly the rows saved under it.
	 */
	public static final int TYPE_PROMOTION = 1;
	public static final int TYPE_REWARD = 2;
	public static final int TYPE_CUSTOM = 3;
	public static final int TYPE_NATIVE = 5;

	private static final String TABLE = "campaigns";
	/**
	 * A row is found by list, campaign and placement. Because placement_id is stored as "" rather
	 * than NULL, "=" can match it, which SQL NULL never would.
	 */
	private static final String KEY_WHERE = "list_type = ? AND campaign_id = ? AND placement_id = ?";

	/**
	 * Shared by every CampaignDb and ClickStore-independent; Helper.get replaces it when the
	 * database path changes.
	 */
	private static Helper helper;

	/**
	 * Opened once per instance; every method of the instance uses this handle.
	 */
	private final SQLiteDatabase db;
	/**
	 * Stays false until savePromotionCampaigns runs on this same instance; a new CampaignDb starts
	 * at false again.
	 */
	private boolean promotionListUpdated = false;

	public CampaignDb(Context context) {
		db = Helper.get(context).getWritableDatabase();
	}

	public CampaignList queryCampaigns(int type) {
		// Rows get rising AUTOINCREMENT ids as they are inserted, so "_id" gives the order the
		// items had in the list that was last saved.
		return queryCampaigns(type, "_id");
	}

	/**
	 * orderBy is an ORDER BY clause over the table's columns, e.g. "display_order desc".
	 */
	public CampaignList queryCampaigns(int type, String orderBy) {
		CampaignList list = new CampaignList();
		// A null column list reads every column, which fromCursor needs because it looks each one
		// up by name.
		Cursor c = db.query(TABLE, null, "list_type = ?", new String[] { String.valueOf(type) }, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Writes the item's fields back to its row.
	 */
	public void updateCampaign(CampaignItem item) {
		// The item's real campaign type is used both as the stored list_type and as the key. If
		// the type, id or placement no longer match a row, nothing is written and the returned row
		// count is ignored.
		db.update(TABLE, toValues(item, item.getRealCampaignType()), KEY_WHERE, keyArgs(item.getRealCampaignType(), item));
	}

	/**
	 * Replaces the reward list.
	 */
	public void saveCampaigns(CampaignList list) {
		replaceList(TYPE_REWARD, list);
	}

	/**
	 * Replaces the promotion list. Campaigns already stored keep their shown flag, so only the
	 * new ones count in countNewCampaigns; isPromotionListUpdated then tells whether the set of
	 * campaigns changed.
	 */
	public void savePromotionCampaigns(CampaignList list) {
		// Both sets are read before replaceList, because replaceList deletes the rows that hold
		// the shown flags.
		Set<String> oldIds = new HashSet<String>();
		Set<String> shownIds = new HashSet<String>();
		Cursor c = db.query(TABLE, new String[] { "campaign_id", "shown" }, "list_type = ?",
				new String[] { String.valueOf(TYPE_PROMOTION) }, null, null, null);
		try {
			while (c.moveToNext()) {
				oldIds.add(c.getString(0));
				if (c.getInt(1) == 1) {
					shownIds.add(c.getString(0));
				}
			}
		} finally {
			c.close();
		}
		Set<String> newIds = new HashSet<String>();
		for (CampaignItem item : list) {
			newIds.add(item.getCampaignId());
			// Example: stored A (shown) and B; new list A, C. A is saved as shown and only C can
			// count as new; {A,B} differs from {A,C}, so the list counts as updated.
			if (shownIds.contains(item.getCampaignId())) {
				item.setShown(true);
			}
		}
		replaceList(TYPE_PROMOTION, list);
		// Set comparison ignores order and duplicates: the same campaigns in a new order leave
		// this false.
		promotionListUpdated = !oldIds.equals(newIds);
	}

	/**
	 * Whether the last savePromotionCampaigns on this instance changed the set of campaigns.
	 */
	public boolean isPromotionListUpdated() {
		return promotionListUpdated;
	}

	/**
	 * Custom campaigns are asked for by id: each one replaces its stored row, others stay.
	 */
	public void saveCustomCampaigns(CampaignList list) {
		db.beginTransaction();
		try {
			for (CampaignItem item : list) {
				// The caller's item is changed too.
				item.setRealCampaignType(TYPE_CUSTOM);
				// Delete then insert adds campaigns that are not stored yet. The new row gets a
				// fresh _id, so the item moves to the end of the default order.
				db.delete(TABLE, KEY_WHERE, keyArgs(TYPE_CUSTOM, item));
				db.insert(TABLE, null, toValues(item, TYPE_CUSTOM));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Replaces the native ads of the requested placements with the items of the answer that
	 * belong to one of them, and returns those items.
	 */
	public CampaignList saveNativeAdCampaigns(String[] placementIds, CampaignList list) {
		CampaignList saved = new CampaignList();
		Set<String> placements = new HashSet<String>();
		// A null array leaves the set empty: nothing is deleted, no item matches and an empty list
		// is returned.
		if (placementIds != null) {
			for (String id : placementIds) {
				placements.add(id);
			}
		}
		db.beginTransaction();
		try {
			// Every requested placement is cleared, even when the answer has no ad for it, so that
			// placement ends up empty.
			for (String placementId : placements) {
				db.delete(TABLE, "list_type = ? AND placement_id = ?",
						new String[] { String.valueOf(TYPE_NATIVE), placementId });
			}
			for (CampaignItem item : list) {
				// Items whose placement was not requested are neither stored nor returned.
				if (placements.contains(item.getPlacementId())) {
					item.setRealCampaignType(TYPE_NATIVE);
					db.insert(TABLE, null, toValues(item, TYPE_NATIVE));
					saved.add(item);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Logger.debug("native ads saved: " + saved.size());
		return saved;
	}

	/**
	 * Enabled promotion campaigns not shown yet.
	 */
	public int countNewCampaigns() {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE list_type = ? AND shown = 0 AND enabled = 1",
				new String[] { String.valueOf(TYPE_PROMOTION) });
		try {
			// COUNT(*) always yields one row; 0 is only a fallback.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private void replaceList(int type, CampaignList list) {
		db.beginTransaction();
		try {
			// If any insert throws, endTransaction runs without setTransactionSuccessful and rolls
			// back, so the old list stays.
			db.delete(TABLE, "list_type = ?", new String[] { String.valueOf(type) });
			for (CampaignItem item : list) {
				item.setRealCampaignType(type);
				db.insert(TABLE, null, toValues(item, type));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static String[] keyArgs(int type, CampaignItem item) {
		// A null placement is turned into "" here, just as toValues stores it, so the key matches
		// the stored row.
		return new String[] { String.valueOf(type), String.valueOf(item.getCampaignId()),
				item.getPlacementId() == null ? "" : item.getPlacementId() };
	}

	/**
	 * The list type comes from the caller, not from the item, so the row lands under the list
	 * being saved.
	 */
	private static ContentValues toValues(CampaignItem item, int type) {
		ContentValues v = new ContentValues();
		v.put("list_type", type);
		v.put("campaign_id", item.getCampaignId());
		v.put("pkg_name", item.getPackageName());
		v.put("pkg_version", item.getPkgVersion());
		v.put("campaign_type", item.getCampaignType());
		v.put("logo_url", item.getLogoUrl());
		v.put("download_url", item.getDownloadUrl());
		v.put("content_url", item.getContentUrl());
		v.put("app_name", item.getAppName());
		v.put("description", item.getDescription());
		v.put("title", item.getTitle());
		v.put("subtitle", item.getSubtitle());
		v.put("promotion_pic", item.getPromotionPic());
		v.put("expand_parameter", item.getExpandParameter());
		v.put("impression_url", item.getImpressionUrl());
		v.put("promotion_id", item.getPromotionId());
		v.put("app_alias", item.getAppAlias());
		v.put("placement_name", item.getPlacementName());
		v.put("placement_id", item.getPlacementId() == null ? "" : item.getPlacementId());
		v.put("promotion_time", item.getPromotionTime());
		v.put("promotion", item.getPromotion());
		v.put("daily_limit", item.getDailyLimit());
		v.put("hourly_limit", item.getHourlyLimit());
		v.put("weight", item.getWeight());
		v.put("display_order", item.getOrder());
		v.put("promotion_priority", item.getPromotionPriority());
		v.put("timestamp", item.getTimestamp());
		// Booleans are stored as 1 and 0; countNewCampaigns and fromCursor compare against 1.
		v.put("shown", item.isShown() ? 1 : 0);
		v.put("cached", item.isCached() ? 1 : 0);
		v.put("enabled", item.isEnabled() ? 1 : 0);
		return v;
	}

	private static CampaignItem fromCursor(Cursor c) {
		// An empty stored placement becomes null again, the reverse of toValues.
		String placementId = str(c, "placement_id");
		return new CampaignItem(str(c, "campaign_id"), str(c, "pkg_name"), str(c, "pkg_version"),
				num(c, "campaign_type"), num(c, "list_type"), str(c, "logo_url"), str(c, "download_url"),
				str(c, "content_url"), str(c, "app_name"), str(c, "description"), null,
				str(c, "title"), str(c, "subtitle"), str(c, "promotion_pic"), str(c, "expand_parameter"),
				str(c, "impression_url"), str(c, "promotion_id"), str(c, "app_alias"), str(c, "placement_name"),
				placementId.length() == 0 ? null : placementId, num(c, "promotion_time"), num(c, "promotion"),
				num(c, "daily_limit"), num(c, "hourly_limit"), num(c, "weight"), num(c, "display_order"),
				num(c, "promotion_priority"), c.getLong(c.getColumnIndexOrThrow("timestamp")),
				num(c, "shown") == 1, num(c, "cached") == 1, num(c, "enabled") == 1);
	}

	/**
	 * getColumnIndexOrThrow throws when the column is missing rather than reading a wrong index.
	 */
	private static String str(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int num(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	/**
	 * One open helper per database file, shared by every instance.
	 */
	private static final class Helper extends SQLiteOpenHelper {
		/**
		 * The absolute database path tells Helper.get whether the cached helper belongs to the
		 * same file.
		 */
		private final String path;

		private Helper(Context context, String path) {
			// Raising this version runs onUpgrade, which drops the table.
			super(context, "xp_campaign.db", null, 1);
			this.path = path;
		}

		static synchronized Helper get(Context context) {
			String path = context.getDatabasePath("xp_campaign.db").getAbsolutePath();
			if (helper == null || !helper.path.equals(path)) {
				helper = new Helper(context.getApplicationContext(), path);
			}
			return helper;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_type INTEGER,"
					+ " campaign_id TEXT, pkg_name TEXT, pkg_version TEXT, campaign_type INTEGER, logo_url TEXT,"
					+ " download_url TEXT, content_url TEXT, app_name TEXT, description TEXT,"
					+ " title TEXT, subtitle TEXT, promotion_pic TEXT, expand_parameter TEXT, impression_url TEXT,"
					+ " promotion_id TEXT, app_alias TEXT, placement_name TEXT, placement_id TEXT,"
					+ " promotion_time INTEGER, promotion INTEGER, daily_limit INTEGER, hourly_limit INTEGER,"
					+ " weight INTEGER, display_order INTEGER, promotion_priority INTEGER, timestamp INTEGER,"
					+ " shown INTEGER, cached INTEGER, enabled INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every stored list, together with its shown flags, is lost and the table starts
			// empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
