package com.dradavan.camera.activity;

import android.media.MediaPlayer;

/**
 * Starts the discovery clip as soon as it is ready.
 */
class DiscoveryVideoPreparedListener implements android.media.MediaPlayer.OnPreparedListener{

	final ActivityDiscoveryDisplay activity;
	
	DiscoveryVideoPreparedListener(ActivityDiscoveryDisplay activitydiscoverydisplay){
		activity = activitydiscoverydisplay;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		 // Looping is enabled before start so the clip replays until stopped.
		 mediaplayer.setLooping(true);
		 mediaplayer.start();
	}

}
