/*
 * Tracks the watermarking job for a video on `DisplayVideoActivity`. A loading indicator shows
 * from start until failure or success, and a failure is also logged. Only on success is the
 * watermarked file at `path` handed to Twitter.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.libffmpeg.FFmpegCallback;

/**
 * 
 * Watermaker for twitter
 *
 */
class TwitterWatermarkCallback implements FFmpegCallback {
	final DisplayVideoActivity videoActivity;
	final String path;

	TwitterWatermarkCallback(DisplayVideoActivity videoActivity, String path) {
		this.videoActivity = videoActivity;
		this.path = path;
	}

	@Override
	public void onFailure(String message) {
		AppUtils.cancelLoading();
		Logger.w("addWaterMarkForVideo", "onFailure!!");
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

		// The share uses the watermark output `path`, not the activity's original video file.
		CommonUtils.shareViaTwitter(path, videoActivity.context);

	}

}
