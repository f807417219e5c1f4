package com.ixtetec.xp.model;

import java.io.Serializable;

/**
 * Record of one download, kept in the object cache so an interrupted download can be checked and
 * resumed. url is the key (origin URL followed by the download URL).
 */
public class SdkDownloadItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fileName;
	public String path;
	public long filePos;
	public long fileSize;
	public boolean downloadComplete;
	private final String url;
	private long lastModified;

	public SdkDownloadItem(String fileName, String url, String path, long filePos, long fileSize, long lastModified) {
		this.fileName = fileName;
		this.url = url;
		this.path = path;
		this.filePos = filePos;
		this.fileSize = fileSize;
		this.lastModified = lastModified;
	}

	public String getUrl() {
		return url;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
