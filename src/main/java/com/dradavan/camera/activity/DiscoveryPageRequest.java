/*
 * Builds the parameters for the next-page request to the same discover endpoint, anchored on the
 * mediaId of the last shown entry.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.net.api.ApiParams;
import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.net.http.JsonRequest;

import java.util.HashMap;

class DiscoveryPageRequest implements JsonRequest {
	final DiscoveryFragment fragment;
	final String mediaId;
	final int count;
	
	DiscoveryPageRequest(DiscoveryFragment fragment,String mediaId, int count) {
		this.fragment = fragment;
		this.mediaId = mediaId;
		this.count = count;
	}
	
	@Override
	public HashMap<String, Object> getRequst() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// The anchor mediaId, or "0" for an empty list, as chosen in DiscoveryFragment.loadFromDb.
		param.put("id", mediaId);
		param.put("count", count);
		ApiParams.addExtraInfo(param);
		return param;
	}
	
	@Override
	public String getURL() {
		return ApiUrls.BASE_URL + "/media/discover";
	}
}
