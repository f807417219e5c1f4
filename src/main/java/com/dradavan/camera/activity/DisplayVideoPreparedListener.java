/*
 * When the display activity's MediaPlayer is prepared, this sets it to loop and starts playback,
 * so the video repeats until stopped.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class DisplayVideoPreparedListener implements android.media.MediaPlayer.OnPreparedListener{

	final DisplayVideoActivity activity;
	
	DisplayVideoPreparedListener(DisplayVideoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setLooping(true);
		mp.start();
	}

}
