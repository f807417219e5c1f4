/*
 * Once a MediaPlayer finishes preparing, this turns on looping and starts it, so the discovery
 * screen's video replays without end.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class DiscoveryVideoPreparedListener implements android.media.MediaPlayer.OnPreparedListener{

	final ActivityDiscoveryDisplay activity;
	
	DiscoveryVideoPreparedListener(ActivityDiscoveryDisplay activity){
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		 mp.setLooping(true);
		 mp.start();
	}

}
