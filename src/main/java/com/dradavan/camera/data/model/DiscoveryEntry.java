package com.dradavan.camera.data.model;

/**
 * One video of the Discovery feed. The server sends mediaId, mediaInfo and dimension; id is the
 * row id CollectDatabase gives the cached entry, which the feed pages by.
 */
public class DiscoveryEntry {
	/** Local row id in the cache, increasing in feed order. */
	public int id;
	/** The server's id of the video; its URL is CommonUtils.formVideoDownUrl(mediaId). */
	public String mediaId;
	/** The publish time in milliseconds, as a string. */
	public String mediaInfo;
	/** "width_height" of the video, e.g. "480_640". */
	public String dimension;
}
