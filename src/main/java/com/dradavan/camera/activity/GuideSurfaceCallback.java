package com.dradavan.camera.activity;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradavan.camera.R;
import com.dradavan.camera.util.Logger;

/**
 * Records each guide SurfaceView's holder on the activity. It resumes or pauses the player kept in
 * the view's tag as the surface appears and goes.
 */
class GuideSurfaceCallback implements android.view.SurfaceHolder.Callback{ 
	
	final GuideActivity activity;
	final SurfaceView view;
	
	GuideSurfaceCallback(GuideActivity guideactivity, SurfaceView surfaceview){
		activity = guideactivity;
		view = surfaceview;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i,
			int j, int k) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Logger.e("mediaPlayer", (new StringBuilder("surfaceCreated ")).append(surfaceholder.hashCode()).toString());
        if(view.getId() == R.id.indicator_page_bg_gif1)
            activity.holder1 = surfaceholder;
        else
        if(view.getId() == R.id.indicator_page_bg_gif2)
            activity.holder2 = surfaceholder;
        else
        if(view.getId() == R.id.indicator_page_bg_gif3)
            activity.holder3 = surfaceholder;
        // The tag may hold no player yet; then only the holder is recorded.
        GuideMediaPlayer guidemediaplayer2 = (GuideMediaPlayer)view.getTag();
        if(guidemediaplayer2 != null)
        {
            guidemediaplayer2.setDisplay(surfaceholder);
            GuideMediaPlayer guidemediaplayer3 = (GuideMediaPlayer)guidemediaplayer2;
            // State 3 is set only in surfaceDestroyed after a pause. Such a player restarts here
            // and becomes state 2.
            if(guidemediaplayer3.getState() == 3)
            {
                guidemediaplayer3.start();
                ((GuideMediaPlayer)guidemediaplayer2).setState(2);
            }
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Logger.e("mediaPlayer", (new StringBuilder("surfaceDestroyed ")).append(surfaceholder.hashCode()).toString());
        // The holder is cleared because its surface no longer exists.
        if(view.getId() == R.id.indicator_page_bg_gif1)
            activity.holder1 = null;
        else
        if(view.getId() == R.id.indicator_page_bg_gif2)
            activity.holder2 = null;
        else
        if(view.getId() == R.id.indicator_page_bg_gif3)
            activity.holder3 = null;
        GuideMediaPlayer guidemediaplayer2 = (GuideMediaPlayer)view.getTag();
        // Only a playing player is paused and marked 3, so a player that never started is not
        // resumed later.
        if(guidemediaplayer2 != null && guidemediaplayer2.isPlaying())
        {
            guidemediaplayer2.pause();
            ((GuideMediaPlayer)guidemediaplayer2).setState(3);
        }
	}

}
