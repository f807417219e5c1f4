/*
 * Resets the MediaPlayer on error; returning false reports the error as not handled, so
 * MediaPlayer then calls its completion listener.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class ErrorResetListener implements MediaPlayer.OnErrorListener {
	final ActivityDiscoveryDisplay display;
	
	ErrorResetListener(ActivityDiscoveryDisplay display) {
		this.display = display;
	}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		player.reset();
		return false;
	}
}
