/*
 * On a MediaPlayer error, resets the player to its idle state and reports the error as not
 * handled.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class DisplayVideoErrorListener implements android.media.MediaPlayer.OnErrorListener{

	final DisplayVideoActivity activity;
	
	DisplayVideoErrorListener(DisplayVideoActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call the
		// OnCompletionListener if one is set.
		return false;
	}

}
