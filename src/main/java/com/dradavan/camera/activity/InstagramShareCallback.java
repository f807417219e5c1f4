/*
 * Follows an FFmpeg job for the album GIF screen. A loading indicator shows while the job runs and
 * is dismissed on failure or success. On success, the output file at `path` is handed to
 * Instagram. Progress and finish events are ignored.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.libffmpeg.FFmpegCallback;

/**
 * 
 * Share with Instagram
 *
 */
class InstagramShareCallback implements FFmpegCallback {
	final DisplayAlbumGifActivity gifActivity;
	final String path;

	InstagramShareCallback(DisplayAlbumGifActivity gifActivity,
			String path) {
		this.gifActivity = gifActivity;
		this.path = path;
	}

	@Override
	public void onFailure(String message) {
		AppUtils.cancelLoading();
	}

	@Override
	public void onFinish(boolean success, boolean cancelled) {

	}

	@Override
	public void onProgress(String message) {

	}

	@Override
	public void onStart() {
		AppUtils.showLoading(gifActivity);
	}

	@Override
	public void onSuccess(String message) {
		// The loading indicator is dismissed before sharing begins, so it does not stay over the
		// screen while the share flow opens.
		AppUtils.cancelLoading();

		CommonUtils.shareViaInstagram(path, gifActivity.context);
	}

}
