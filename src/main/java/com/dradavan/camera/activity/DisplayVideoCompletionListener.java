/*
 * Completion callback for the video display screen's MediaPlayer; its body is empty, so reaching
 * the end of playback triggers no action.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class DisplayVideoCompletionListener implements android.media.MediaPlayer.OnCompletionListener{

	final DisplayVideoActivity activity;
	
	DisplayVideoCompletionListener(DisplayVideoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

}
