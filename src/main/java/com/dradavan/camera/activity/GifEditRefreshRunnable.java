/*
 * GifEditFrameFilterRunnable posts this to the UI thread once filtering ends; it shows the rebuilt
 * animation.
 */
package com.dradavan.camera.activity;

class GifEditRefreshRunnable implements Runnable{

	final GifEditFrameFilterRunnable frameTask;
	
	GifEditRefreshRunnable(GifEditFrameFilterRunnable frameTask){
		this.frameTask = frameTask;
	}

	@Override
	public void run() {
		frameTask.activity.showAnimation();
	}

}
