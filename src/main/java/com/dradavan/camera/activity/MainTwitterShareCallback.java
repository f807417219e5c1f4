/*
 * Tracks an FFmpeg job run from the main screen ahead of a share. onStart shows the loading
 * dialog, and both outcomes dismiss it. Only a successful job hands filePath to
 * CommonUtils.shareViaTwitter.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.libffmpeg.FFmpegCallback;

class MainTwitterShareCallback implements FFmpegCallback{
	
	final MainActivity activity;
	final String filePath;
	
	MainTwitterShareCallback(MainActivity activity, String filePath){
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void onFailure(String message) {
		// Failure only closes the dialog, with no message or log.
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
		AppUtils.showLoading(activity);
	}

	@Override
	public void onSuccess(String message) {
		AppUtils.cancelLoading();
		CommonUtils.shareViaTwitter(filePath, activity.context);
	}

}
