package com.dradavan.camera.net.api;

/**
 * Addresses of the app's server. All of them are the one setting "dradavan.server" (a System
 * property, read once when the class loads); its default is the server replacement on this
 * machine's loopback.
 */
public class ApiUrls {

	public static final String BASE_URL = System.getProperty("dradavan.server", "http://127.0.0.1:8900");

	/**
	 * Publishing goes to the same server.
	 */
	public static final String API_BASE_URL = BASE_URL;

	/**
	 * Uploads and video downloads go to the same server.
	 */
	public static final String VIDEO_BASE_URL = BASE_URL;

	/**
	 * The name CommonUtils.formVideoDownUrl reads.
	 */
	public static final String baseUrl = BASE_URL;
}
