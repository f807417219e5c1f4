/*
 * Updates one row's overlays from its player's state: an error leaves only the reload overlay
 * visible, and playback shows the video.
 */
package com.dradavan.camera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradavan.camera.manager.MediaCallback;
import com.dradavan.camera.util.Logger;

class VideoCallback implements MediaCallback {
	final DiscoveryAdapter adapter;
	final RelativeLayout videoLayout;
	final LinearLayout loadingLayout;
	final RelativeLayout reloadLayout;

	VideoCallback(DiscoveryAdapter adapter, RelativeLayout videoLayout,
				  LinearLayout loadingLayout, RelativeLayout reloadLayout) {
		this.adapter = adapter;
		this.videoLayout = videoLayout;
		this.loadingLayout = loadingLayout;
		this.reloadLayout = reloadLayout;
	}

	@Override
	public void onError() {
		videoLayout.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPlaying(boolean isReuse) {
		videoLayout.setVisibility(View.VISIBLE);
		Logger.i("IMyMediaCallBack onPlaying isReuse=" + isReuse);
		// A fresh start hides the loading overlay at once; a reused player keeps it for 500 ms
		// through LoadingHider.
		if (!isReuse) {
			loadingLayout.setVisibility(View.GONE);
		} else {
			adapter.fragment.handler.postDelayed(new LoadingHider(this), 500);
		}
	}
}
