/*
 * Describes a multipart upload of one local file to the video server's upload endpoint for the
 * album GIF screen.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.net.http.MultipartRequest;

import java.util.HashMap;

class GifUploadRequest implements MultipartRequest {
	final DisplayAlbumGifActivity gifActivity;
	final String path;

	GifUploadRequest(DisplayAlbumGifActivity gifActivity, String path) {
			this.gifActivity = gifActivity;
			this.path = path;
	}

	@Override
	public String getURL() {
			return ApiUrls.VIDEO_BASE_URL + "/video/DradavanCamera/upload";
	}

	@Override
	public HashMap<String, Object> getRequst() {
		// This request carries no plain form fields, only the multipart file entry.
		return null;
	}

	@Override
	public HashMap<String, String> getRequstMultipart() {
			HashMap<String, String> map = new HashMap<>();
			// The file path is used as both the key and the value of the single multipart entry.
			map.put(path, path);
			return map;
	}
}
