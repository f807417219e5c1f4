/*
 * Logs a guide player error and returns true, which marks the error handled, so MediaPlayer does
 * not go on to call the completion listener.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

import com.dradavan.camera.util.Logger;

class GuideErrorListener implements android.media.MediaPlayer.OnErrorListener{

	final GuideActivity activity;
	
	GuideErrorListener(GuideActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.e("mediaPlayer", "onError");
		return true;
	}

}
