package com.dradavan.camera.data.model;

/**
 * A collected (favourite) video: the feed entry's mediaId and mediaInfo, and the copy in the
 * collect cache with its MD5.
 */
public class CollectEntry {
	public String mediaId;
	public String mediaInfo;
	public String md5;
	public String localPath;
}
