package com.ixtetec.xp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The campaigns of one server answer or one database query, in their order.
 */
public class CampaignList extends ArrayList<CampaignItem> {

	private static final long serialVersionUID = 1L;

	/**
	 * One item per element of the "products" array. An element that does not parse throws, and
	 * the whole list is given up.
	 */
	public static CampaignList getCampaignListByJson(JSONArray products) throws JSONException {
		CampaignList list = new CampaignList();
		for (int i = 0; i < products.length(); i++) {
			list.add(new CampaignItem(products.getJSONObject(i)));
		}
		return list;
	}
}
