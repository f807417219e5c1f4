/*
 * Row click listener registered on the list that takes no action; taps are handled by the per-row
 * listeners set in DiscoveryAdapter.
 */
package com.dradavan.camera.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DiscoveryFragment fragment;
	
	ItemClickListener(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
