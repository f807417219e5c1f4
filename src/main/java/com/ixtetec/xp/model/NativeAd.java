/*
 * Wraps one CampaignItem and forwards a subset of its fields, so reads and writes through this
 * class change the same item that campaign() returns. The item is not copied, and a null item
 * makes every accessor throw NullPointerException.
 */
package com.ixtetec.xp.model;

public class NativeAd {

	private CampaignItem campaignItem;

	public NativeAd(CampaignItem campaignItem) {

		this.campaignItem = campaignItem;
	}

	/**
	 * Returns the same instance passed in, so changes made through it show up in this wrapper's
	 * getters.
	 */
	public CampaignItem campaign() {
		return campaignItem;
	}

	public String getAppDescription() {
		return campaignItem.getDescription();
	}

	public String getCampaignId() {
		return campaignItem.getCampaignId();
	}

	public String getDownloadURL() {
		return campaignItem.getDownloadUrl();
	}

	public String getLogoURL() {
		return campaignItem.getLogoUrl();
	}

	public String getPackageName() {
		return campaignItem.getPackageName();
	}

	public String getPlacementId() {
		return campaignItem.getPlacementId();
	}

	public String getPromotionPic() {
		return campaignItem.getPromotionPic();
	}

	public String getSubTitle() {
		return campaignItem.getSubtitle();
	}

	/**
	 * Inherits the item's rule that a null title reads as an empty string.
	 */
	public String getTitle() {
		return campaignItem.getTitle();
	}

	public void setAppDescription(String desc) {
		campaignItem.setDescription(desc);
	}

	public void setCampaignId(String campaignId) {
		this.campaignItem.setCampaignId(campaignId);
	}

	public void setDownloadURL(String downloadUrl) {
		this.campaignItem.setDownloadUrl(downloadUrl);
	}

	public void setLogoURL(String logoUrl) {
		this.campaignItem.setLogoUrl(logoUrl);
	}

	public void setPackageName(String pkgName) {
		campaignItem.setPackageName(pkgName);
	}

	public void setPlacementId(String placementId) {
		campaignItem.setPlacementId(placementId);
	}

	public void setPromotionPic(String promotionPic) {
		campaignItem.setPromotionPic(promotionPic);
	}

	public void setSubTitle(String subTitle) {
		campaignItem.setSubtitle(subTitle);
	}

	public void setTitle(String title) {
		campaignItem.setTitle(title);
	}

}
