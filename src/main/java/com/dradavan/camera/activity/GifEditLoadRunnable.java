package com.dradavan.camera.activity;

/**
 * Wraps showAnimation so it can be scheduled as a Runnable.
 */
class GifEditLoadRunnable implements Runnable{

	final GifEditActivity activity;
	
	GifEditLoadRunnable(GifEditActivity gifeditactivity){
		activity = gifeditactivity;
	}

	@Override
	public void run() {
		activity.showAnimation();
	}

}
