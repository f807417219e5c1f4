/*
 * Makes the album GIF player loop without end once it has finished preparing.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class GifPreparedListener implements MediaPlayer.OnPreparedListener {
	final DisplayAlbumGifActivity gifActivity;

	GifPreparedListener(DisplayAlbumGifActivity gifActivity) {
		this.gifActivity = gifActivity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Looping is set before `start` so the very first pass already repeats instead of stopping
		// at the end.
		mp.setLooping(true);
		mp.start();
	}
}
