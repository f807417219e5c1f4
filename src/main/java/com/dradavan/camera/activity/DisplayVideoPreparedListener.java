package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class DisplayVideoPreparedListener implements android.media.MediaPlayer.OnPreparedListener{

	final DisplayVideoActivity activity;
	
	DisplayVideoPreparedListener(DisplayVideoActivity displayvideoactivity){
		activity = displayvideoactivity;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		// Looping is set before start so the clip replays instead of stopping at its end.
		mediaplayer.setLooping(true);
		mediaplayer.start();
	}

}
