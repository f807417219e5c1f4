/*
 * Builds the JSON publish request sent to the media API for a video already uploaded under
 * `videoId`, together with its size option.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.common.VideoSizeOption;
import com.dradavan.camera.net.api.ApiParams;
import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.net.http.JsonRequest;

import java.util.HashMap;

class PublishVideoRequest implements JsonRequest {
	final DisplayVideoActivity videoActivity;
	final String videoId;
	final VideoSizeOption videoSize;

	PublishVideoRequest(DisplayVideoActivity videoActivity, String videoId,
			VideoSizeOption videoSize) {
			this.videoActivity = videoActivity;
			this.videoId = videoId;
			this.videoSize = videoSize;
	}

	@Override
	public String getURL() {
			return ApiUrls.API_BASE_URL + "/media/publish";
	}

	@Override
	public HashMap<String, Object> getRequst() {
			HashMap<String, Object> map = new HashMap<>();
			ApiParams.addExtraInfo(map);
			// These keys are put after `addExtraInfo`, so any entry it added under `id`, `suffix`
			// or `size` is replaced by these values.
			map.put("id", videoId);
			map.put("suffix", "mp4");
			map.put("size", videoSize.getLabel());
			return map;
	}
}
