/*
 * Holds events read from the event table and turns them into the JSON array an upload sends, with
 * one object per event in list order.
 */
package com.ixtetec.xp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored events on their way to the server, as read by EventDbAdapter.fetchPendingEvents.
 */
public class EventItemList extends ArrayList<EventItemList.EventItem> {

	private static final long serialVersionUID = 1L;

	/**
	 * One impression (action 0), click (1) or install (2).
	 */
	public static class EventItem implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Row id in the event table; fetchPendingEvents uses it to mark the row sent, and it is
		 * not put into the JSON.
		 */
		public long id;
		public String campaignId;
		public int campaignType;
		public int action;
		public String appName;
		public String appId;
		public String impressionUrl;
		public String expandParameter;
		public long time;
	}

	/**
	 * The "actions" array of an event upload.
	 */
	public JSONArray getJsonArray() throws JSONException {
		JSONArray array = new JSONArray();
		for (EventItem item : this) {
			JSONObject obj = new JSONObject();
			// JSONObject.put with a null value removes the key, so a null field is left out of the
			// object rather than sent as null.
			obj.put("campaignId", item.campaignId);
			// Numbers go out as strings, so campaignType 3 becomes "3" and a time of 1500 becomes
			// "1500".
			obj.put("campaignType", String.valueOf(item.campaignType));
			obj.put("actionType", String.valueOf(item.action));
			obj.put("appName", item.appName);
			obj.put("appId", item.appId);
			obj.put("impressionUrl", item.impressionUrl);
			obj.put("expandParameter", item.expandParameter);
			obj.put("time", String.valueOf(item.time));
			array.put(obj);
		}
		return array;
	}
}
