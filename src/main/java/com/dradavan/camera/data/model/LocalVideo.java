package com.dradavan.camera.data.model;

/**
 * A video this device published. It shows in the Discovery feed until the server lists it.
 */
public class LocalVideo {
	/** The id the server gave the upload. */
	public String videoId;
	/** The publish time in milliseconds, as a string. */
	public String publishTime;
	/** "width_height" of the video. */
	public String sizeLabel;
	public String md5;
}
