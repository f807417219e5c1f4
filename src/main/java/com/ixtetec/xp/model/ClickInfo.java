/*
 * Snapshot of a campaign at the moment it is clicked, copied field by field from a CampaignItem
 * and stamped with the current time. It is Serializable, so it can be written with Java
 * serialization. After construction it is a plain holder whose setters can overwrite any copied
 * value, including the click time.
 */
package com.ixtetec.xp.model;

import java.io.Serializable;

public class ClickInfo implements Serializable {

	private String appName;
	private String packageName;
	private String campaignId;
	private int campaignType;
	private int realCampaignType;

	/**
	 * Milliseconds since the epoch from System.currentTimeMillis, set only when built from a
	 * CampaignItem or through setClickTime.
	 */
	private long clickTime;

	private String impressionUrl;
	private String expandParameter;
	private String appAlias;
	private String placementName;

	public ClickInfo() {

	}

	/**
	 * A null item gives an object with null text, zero types and a click time of 0, the same as
	 * the no-argument constructor.
	 */
	public ClickInfo(CampaignItem campaignItem) {
		if (campaignItem != null) {
			this.appName = campaignItem.getAppName();
			this.packageName = campaignItem.getPackageName();
			this.campaignId = campaignItem.getCampaignId();
			this.campaignType = campaignItem.getCampaignType();
			// Copied as stored, so an item parsed from JSON and never updated passes on -1.
			this.realCampaignType = campaignItem.getRealCampaignType();
			this.clickTime = System.currentTimeMillis();

			this.impressionUrl = campaignItem.getImpressionUrl();
			this.expandParameter = campaignItem.getExpandParameter();
			this.appAlias = campaignItem.getAppAlias();
			this.placementName = campaignItem.getPlacementName();
		}
	}

	public String getAppAlias() {
		return appAlias;
	}

	public String getAppName() {
		return appName;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public int getCampaignType() {
		return campaignType;
	}

	public long getClickTime() {
		return clickTime;
	}

	public String getExpandParameter() {
		return expandParameter;
	}

	public String getImpressionUrl() {
		return impressionUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPlacementName() {
		return placementName;
	}

	public int getRealCampaignType() {
		return realCampaignType;
	}

	public void setAppAlias(String appAlias) {
		this.appAlias = appAlias;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setCampaignType(int campaignType) {
		this.campaignType = campaignType;
	}

	public void setClickTime(long clickTime) {
		this.clickTime = clickTime;
	}

	public void setExpandParameter(String expandParameter) {
		this.expandParameter = expandParameter;
	}

	public void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPlacementName(String placementName) {
		this.placementName = placementName;
	}

	public void setRealCampaignType(int realCampaignType) {
		this.realCampaignType = realCampaignType;
	}

}
