package com.dradavan.camera.net.model;

/**
 * The "data" of a /media/publish answer: the id of the video now listed by /media/discover.
 */
public class ResponseVideoPublish {
	public String id;
}
