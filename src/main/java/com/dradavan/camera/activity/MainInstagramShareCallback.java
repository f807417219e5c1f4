package com.dradavan.camera.activity;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.libffmpeg.FFmpegCallback;

/**
 * Shows loading while the FFmpeg job runs, then shares filePath via Instagram. The string passed
 * to onSuccess is ignored.
 */
class MainInstagramShareCallback implements FFmpegCallback{

	final MainActivity activity;
	final String filePath;
	
	MainInstagramShareCallback(MainActivity mainactivity, String s){
		activity = mainactivity;
		filePath = s;
	}

	@Override
	public void onFailure(String s) {
		// Failure only dismisses the dialog; nothing is shared.
		AppUtils.cancelLoading();
	}

	@Override
	public void onFinish(boolean flag, boolean flag1) {
		
	}

	@Override
	public void onProgress(String s) {
		
	}

	@Override
	public void onStart() {
		AppUtils.showLoading(activity);
	}

	@Override
	public void onSuccess(String s) {
		AppUtils.cancelLoading();
		CommonUtils.shareViaInstagram(filePath, activity.context);
	}

}
