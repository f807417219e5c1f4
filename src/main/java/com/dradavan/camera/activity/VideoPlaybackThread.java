/*
 * Background thread that prepares the album GIF screen's `MediaPlayer` on the activity's surface
 * and video path. It then compares the video's size with the view's recorded size and, when they
 * differ, posts a resize to the UI thread.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.util.Logger;

/**
 * 播放预览，同时调整VideoView大小的线程
 *
 */
class VideoPlaybackThread extends Thread {
	final DisplayAlbumGifActivity gifActivity;

	VideoPlaybackThread(DisplayAlbumGifActivity gifActivity) {
			this.gifActivity = gifActivity;
	}

	@Override
	public void run() {
			try {
					gifActivity.mediaPlayer.setSurface(gifActivity.surface);
					gifActivity.mediaPlayer.setDataSource(gifActivity.videoPath);
					// `prepare` blocks until the player is ready, which is why this runs on its
					// own thread instead of the UI thread.
					gifActivity.mediaPlayer.prepare();
					int videoWidth = gifActivity.mediaPlayer.getVideoWidth();
					int videoHeight = gifActivity.mediaPlayer.getVideoHeight();

					// The resize is posted only when width or height differs. For example, a
					// 480x480 video in a 720x480 view triggers it, while a matching size skips it.
					if (videoWidth != gifActivity.videoViewWidth || videoHeight != gifActivity.videoViewHeight) {
							gifActivity.runOnUiThread(new GifResizeRunnable(this));
					}
					Logger.i("playing video:" + videoWidth + "<-->" + videoHeight);
			} catch (Exception e) {
					e.printStackTrace();
			}
	}
}
