package com.dradavan.camera.activity;

import android.content.Intent;

/**
 * Posted by SplashActivity on later launches: opens MainActivity and closes the splash.
 */
class SplashDelayRunnable implements Runnable {

	final SplashActivity activity;

	SplashDelayRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The splash may have been closed during the delay; then nothing opens.
		if (activity.isFinishing()) {
			return;
		}
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
