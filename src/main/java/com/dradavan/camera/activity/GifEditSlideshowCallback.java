package com.dradavan.camera.activity;

import android.os.Handler;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.libffmpeg.FFmpegCallback;

/**
 * On success it registers the MP4 with the media database and opens it one second later.
 */
class GifEditSlideshowCallback implements FFmpegCallback{
	
	final GifEditToVideoTask task;
	final String outputPath;
	
	GifEditSlideshowCallback(GifEditToVideoTask gifedittovideotask, String s){
		task = gifedittovideotask;
		outputPath = s;
	}

	@Override
	public void onFailure(String s) {
		AppUtils.cancelLoading();
        // Failure dismisses the dialog and logs; no video is opened.
        Logger.w("createSlideshowFromImagesAndAudio", "onFailure!!");
	}

	@Override
	public void onFinish(boolean flag, boolean flag1) {
		
	}

	@Override
	public void onProgress(String s) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess(String s) {
		AppUtils.undateLoadingDialog();
        CommonUtils.notifySysMediaDB2Update(task.activity.context, outputPath);
        Logger.e((new StringBuilder("GifEditActivity")).append(task.activity.savedFrames.size()).append("\u5F20\u56FE\u7247\u751F\u6210\u89C6\u9891\u6587\u4EF6\u7528\u65F6").append(System.currentTimeMillis()- task.startTime).append("ms").toString());
        (new Handler()).postDelayed(new GifEditOpenVideoRunnable(this), 1000L);
	}

}
