/*
 * Puts the list into its refreshing state; the fragment posts it one second after startup or a
 * retry.
 */
package com.dradavan.camera.activity;

class RefreshStarter implements Runnable {
	final DiscoveryFragment fragment;
	
	RefreshStarter(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		fragment.refreshView.setRefreshing(true);
	}
}
