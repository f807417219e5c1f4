/*
 * Click listener that does nothing; set on the loading overlay so taps there have no effect.
 */
package com.dradavan.camera.activity;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final DiscoveryAdapter adapter;
	
	NoopClickListener(DiscoveryAdapter adapter) {
			this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
	}
}
