/*
 * Playback-completion listener for the album GIF screen's `MediaPlayer`; it ignores completion and
 * changes no state.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class GifCompletionListener implements MediaPlayer.OnCompletionListener {
	final DisplayAlbumGifActivity gifActivity;

	GifCompletionListener(DisplayAlbumGifActivity gifActivity) {
		this.gifActivity = gifActivity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}
}
