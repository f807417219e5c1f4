/*
 * Keeps the guide activity's three surface holders, and the player attached to each SurfaceView,
 * in step with that surface's life. The view id picks which of holder1, holder2 or holder3 is set
 * on creation and cleared on destruction. The view's tag holds its GuideMediaPlayer. A new surface
 * is handed to that player, and a player paused for a lost surface (state 3) is restarted. A
 * playing player is paused and marked 3 when its surface goes away.
 */
package com.dradavan.camera.activity;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradavan.camera.R;
import com.dradavan.camera.util.Logger;

class GuideSurfaceCallback implements android.view.SurfaceHolder.Callback{ 
	
	final GuideActivity activity;
	final SurfaceView view;
	
	GuideSurfaceCallback(GuideActivity activity, SurfaceView view){
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.e("mediaPlayer", "surfaceCreated " + holder.hashCode());
        if(view.getId() == R.id.indicator_page_bg_gif1)
            activity.holder1 = holder;
        else
        if(view.getId() == R.id.indicator_page_bg_gif2)
            activity.holder2 = holder;
        else
        if(view.getId() == R.id.indicator_page_bg_gif3)
            activity.holder3 = holder;
        // The tag must be a GuideMediaPlayer or null; any other type throws ClassCastException.
        GuideMediaPlayer player = (GuideMediaPlayer)view.getTag();
        if(player != null)
        {
            player.setDisplay(holder);
            // Only a player paused by surfaceDestroyed restarts here; a player in state 0 or 1 is
            // left for GuidePreparedListener to start.
            if(player.getState() == 3)
            {
                player.start();
                player.setState(2);
            }
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.e("mediaPlayer", "surfaceDestroyed " + holder.hashCode());
        if(view.getId() == R.id.indicator_page_bg_gif1)
            activity.holder1 = null;
        else
        if(view.getId() == R.id.indicator_page_bg_gif2)
            activity.holder2 = null;
        else
        if(view.getId() == R.id.indicator_page_bg_gif3)
            activity.holder3 = null;
        GuideMediaPlayer player = (GuideMediaPlayer)view.getTag();
        // A player that is not playing keeps its state, so it does not restart by itself when the
        // surface returns.
        if(player != null && player.isPlaying())
        {
            player.pause();
            player.setState(3);
        }
	}

}
