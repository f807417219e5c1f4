/*
 * Posted to the fragment's handler to make the list adapter redraw after its shared item list
 * changes.
 */
package com.dradavan.camera.activity;

class AdapterRefreshRunnable implements Runnable {
	final DiscoveryFragment fragment;
	
	AdapterRefreshRunnable(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		fragment.adapter.notifyDataSetChanged();
	}
}
