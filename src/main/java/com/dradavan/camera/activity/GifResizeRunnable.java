/*
 * Carries the resize step from `VideoPlaybackThread` onto the UI thread, where it calls the
 * activity's `resizeVideoView`.
 */
package com.dradavan.camera.activity;

class GifResizeRunnable implements Runnable {
	final VideoPlaybackThread playbackThread;

	GifResizeRunnable(VideoPlaybackThread playbackThread) {
			this.playbackThread = playbackThread;
	}

	@Override
	public void run() {
			playbackThread.gifActivity.resizeVideoView();
	}
}
