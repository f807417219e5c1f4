/*
 * Builds the parameters for the newest-entries request to the discover endpoint: an id, a count
 * and the extra info added by ApiParams.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.net.api.ApiParams;
import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.net.http.JsonRequest;

import java.util.HashMap;

class DiscoveryLatestRequest implements JsonRequest {
	final DiscoveryFragment fragment;
	final int page;
	final int count;
	
	DiscoveryLatestRequest(DiscoveryFragment fragment, int page, int count) {
		this.fragment = fragment;
		this.page = page;
		this.count = count;
	}
	
	@Override
	public HashMap<String, Object> getRequst() {
		HashMap<String,Object> param = new HashMap<String,Object>();
		// Sent as an int, whereas DiscoveryPageRequest sends the same key as a mediaId string.
		param.put("id", page);
		param.put("count", count);
		ApiParams.addExtraInfo(param);
		return param;
	}
	
	@Override
	public String getURL() {
		return ApiUrls.BASE_URL + "/media/discover";
	}
}
