/*
 * Playback-completion listener for the discovery screen's `MediaPlayer`; it holds the activity but
 * takes no action when playback ends.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class DiscoveryCompletionListener implements MediaPlayer.OnCompletionListener {
	final ActivityDiscoveryDisplay discoveryActivity;

	DiscoveryCompletionListener(ActivityDiscoveryDisplay discoveryActivity) {
			this.discoveryActivity = discoveryActivity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

}
