package com.dradavan.camera.net.model;

/**
 * The "data" of an upload answer: the id the server gave the stored video.
 */
public class ResponseVideoUpload {
	public String id;
}
