/*
 * Rebuilds a CampaignItem from a Parcel by reading each field in turn and passing all of them to
 * CampaignItem's full constructor. newArray supplies typed arrays when a Parcel reads an array of
 * items.
 */
package com.ixtetec.xp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a CampaignItem back in the order CampaignItem.writeToParcel wrote it.
 */
public final class CampaignItemCreator implements Parcelable.Creator<CampaignItem> {

	@Override
	public CampaignItem createFromParcel(Parcel in) {
		// A Parcel carries no field names, and each read takes the next value. Adding, removing or
		// reordering a read here needs the same change in the writer, or every later field is read
		// from the wrong position.
		String campaignId = in.readString();
		String pkgName = in.readString();
		String pkgVersion = in.readString();
		int campaignType = in.readInt();
		int realCampaignType = in.readInt();
		String logoUrl = in.readString();
		String downloadUrl = in.readString();
		String contentUrl = in.readString();
		String appName = in.readString();
		String description = in.readString();
		String versionCode = in.readString();
		String title = in.readString();
		String subtitle = in.readString();
		String promotionPic = in.readString();
		String expandParameter = in.readString();
		String impressionUrl = in.readString();
		String promotionId = in.readString();
		String appAlias = in.readString();
		String placementName = in.readString();
		String placementId = in.readString();
		int promotionTime = in.readInt();
		int promotion = in.readInt();
		int dailyLimit = in.readInt();
		int hourlyLimit = in.readInt();
		int weight = in.readInt();
		int order = in.readInt();
		int promotionPriority = in.readInt();
		long timestamp = in.readLong();
		// The three flags travel as ints, and only 1 reads as true; 0, 2 or any other value gives
		// false.
		boolean shown = in.readInt() == 1;
		boolean cached = in.readInt() == 1;
		boolean enabled = in.readInt() == 1;
		return new CampaignItem(campaignId, pkgName, pkgVersion, campaignType, realCampaignType, logoUrl,
				downloadUrl, contentUrl, appName, description, versionCode, title, subtitle, promotionPic,
				expandParameter, impressionUrl, promotionId, appAlias, placementName, placementId, promotionTime,
				promotion, dailyLimit, hourlyLimit, weight, order, promotionPriority, timestamp, shown, cached,
				enabled);
	}

	@Override
	public CampaignItem[] newArray(int size) {
		// Every element starts out null.
		return new CampaignItem[size];
	}
}
