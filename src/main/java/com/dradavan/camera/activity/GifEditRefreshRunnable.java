package com.dradavan.camera.activity;

/**
 * UI-thread step that shows the animation after the frames are refiltered.
 */
class GifEditRefreshRunnable implements Runnable{

	final GifEditFrameFilterRunnable frameTask;
	
	GifEditRefreshRunnable(GifEditFrameFilterRunnable gifeditframefilterrunnable){
		frameTask = gifeditframefilterrunnable;
	}

	@Override
	public void run() {
		frameTask.activity.showAnimation();
	}

}
