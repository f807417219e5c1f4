/*
 * A Runnable whose run only calls GifEditActivity.showAnimation.
 */
package com.dradavan.camera.activity;

class GifEditLoadRunnable implements Runnable{

	final GifEditActivity activity;
	
	GifEditLoadRunnable(GifEditActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showAnimation();
	}

}
