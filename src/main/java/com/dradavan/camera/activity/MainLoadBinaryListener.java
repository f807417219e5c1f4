/*
 * Logs at info level whether loading the FFmpeg binary succeeded or failed. The start and finish
 * callbacks do nothing, and no activity state is changed.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.util.Logger;
import com.dradavan.libffmpeg.FFmpegLoadListener;

class MainLoadBinaryListener implements FFmpegLoadListener{

	final MainActivity activity;
	
	MainLoadBinaryListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure() {
        Logger.i("FFmpeg loadBinary", "Failure!!");
	}

	@Override
	public void onFinish(boolean success, boolean cancelled) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onSuccess() {
        Logger.i("FFmpeg loadBinary", "Success!!");
	}

}
