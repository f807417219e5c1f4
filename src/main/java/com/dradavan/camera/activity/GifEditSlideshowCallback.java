/*
 * Reports how building the slideshow video went. Failure dismisses the loading dialog and logs a
 * warning. Success updates the loading dialog, registers outputPath with the system media
 * database, logs the time since the task's startTime, and one second later opens the result
 * through GifEditOpenVideoRunnable.
 */
package com.dradavan.camera.activity;

import android.os.Handler;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.libffmpeg.FFmpegCallback;

class GifEditSlideshowCallback implements FFmpegCallback{
	
	final GifEditToVideoTask task;
	final String outputPath;
	
	GifEditSlideshowCallback(GifEditToVideoTask task, String outputPath){
		this.task = task;
		this.outputPath = outputPath;
	}

	@Override
	public void onFailure(String s) {
		AppUtils.cancelLoading();
        Logger.w("createSlideshowFromImagesAndAudio", "onFailure!!");
	}

	@Override
	public void onFinish(boolean success, boolean cancelled) {
		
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
        // The delayed open below uses new Handler(), which binds to the calling thread's Looper,
        // so onSuccess must arrive on a thread that has one, such as the main thread.
        Logger.e("GifEditActivity" + task.activity.savedFrames.size() + "\u5F20\u56FE\u7247\u751F\u6210\u89C6\u9891\u6587\u4EF6\u7528\u65F6" + (System.currentTimeMillis()- task.startTime) + "ms");
        (new Handler()).postDelayed(new GifEditOpenVideoRunnable(this), 1000L);
	}

}
