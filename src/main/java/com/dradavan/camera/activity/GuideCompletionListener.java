/*
 * Completion callback for the guide screen's video players; its body is empty, so finished
 * playback changes nothing.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class GuideCompletionListener implements android.media.MediaPlayer.OnCompletionListener{

	final GuideActivity activity;
	
	GuideCompletionListener(GuideActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}

	

}
