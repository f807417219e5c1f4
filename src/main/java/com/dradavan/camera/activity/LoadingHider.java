/*
 * Hides a row's loading overlay when run; VideoCallback posts it with a half-second delay.
 */
package com.dradavan.camera.activity;

import android.view.View;

class LoadingHider implements Runnable {
	final VideoCallback callback;
	
	LoadingHider(VideoCallback callback) {
		this.callback = callback;
	}
	
	public void run() {
		callback.loadingLayout.setVisibility(View.GONE);
	}
}
