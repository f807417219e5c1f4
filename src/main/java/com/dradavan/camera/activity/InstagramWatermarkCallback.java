/*
 * Tracks the watermarking job for a video on `DisplayVideoActivity`. A loading indicator shows
 * from start until failure or success. Only on success is the watermarked file at `path` shared
 * through Instagram, so a failed job shares nothing.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.libffmpeg.FFmpegCallback;

/**
 * 
 * WaterMarker for instagram
 *
 */
class InstagramWatermarkCallback implements FFmpegCallback {
	final DisplayVideoActivity videoActivity;
	final String path;

	InstagramWatermarkCallback(DisplayVideoActivity videoActivity, String path) {
		this.videoActivity = videoActivity;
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
		AppUtils.showLoading(videoActivity);
	}

	@Override
	public void onSuccess(String message) {
		AppUtils.cancelLoading();

		// `path` is the watermark output chosen by the caller, not the original video, so only the
		// watermarked copy is shared.
		CommonUtils.shareViaInstagram(path, videoActivity.context);

	}

}
