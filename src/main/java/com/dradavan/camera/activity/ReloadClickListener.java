/*
 * Tap handler for a row's reload overlay: it switches the row to the loading state and asks the
 * row's player to try again.
 */
package com.dradavan.camera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradavan.camera.manager.VideoPlayer;

class ReloadClickListener implements View.OnClickListener {
	final DiscoveryAdapter adapter;
	
	final RelativeLayout videoLayout;
	final LinearLayout loadingLayout;
	final RelativeLayout reloadLayout;
	final VideoPlayer player;
	
	ReloadClickListener(DiscoveryAdapter adapter,
			RelativeLayout videoLayout,
			LinearLayout loadingLayout,
			RelativeLayout reloadLayout,
			VideoPlayer player) {
		
		this.adapter = adapter;
		this.videoLayout = videoLayout;
		this.loadingLayout = loadingLayout;
		this.reloadLayout = reloadLayout;
		this.player = player;
	}
	
	@Override
	public void onClick(View v) {
		// The video stays hidden until VideoCallback.onPlaying shows it, or onError brings the
		// reload overlay back.
		videoLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		reloadLayout.setVisibility(View.GONE);
		player.reTry();
	}
}
