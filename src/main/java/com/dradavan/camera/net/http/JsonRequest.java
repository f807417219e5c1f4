package com.dradavan.camera.net.http;

import java.util.HashMap;

/**
 * A request to the app's server: HttpHelper.requestPost sends the fields of getRequst as a JSON
 * object in a POST to getURL.
 */
public interface JsonRequest {

	/**
	 * The fields of the request; null sends no fields.
	 */
	HashMap<String, Object> getRequst();

	String getURL();
}
