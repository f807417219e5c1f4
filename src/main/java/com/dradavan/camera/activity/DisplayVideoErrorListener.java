package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class DisplayVideoErrorListener implements android.media.MediaPlayer.OnErrorListener{

	final DisplayVideoActivity activity;
	
	DisplayVideoErrorListener(DisplayVideoActivity displayvideoactivity){
		activity = displayvideoactivity;
	}

	@Override
	public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		// Resets the player to idle. Returning false lets MediaPlayer also call the completion
		// listener.
		mediaplayer.reset();
		return false;
	}

}
