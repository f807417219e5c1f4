/*
 * Error listener for the album GIF player that resets the player after any playback error.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class GifErrorListener implements MediaPlayer.OnErrorListener {
	final DisplayAlbumGifActivity gifActivity;

	GifErrorListener(DisplayAlbumGifActivity gifActivity) {
		this.gifActivity = gifActivity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// `reset` returns the player to the idle state. Returning false tells `MediaPlayer` the
		// error was not handled, so its completion listener is called next.
		mp.reset();
		return false;
	}
}
