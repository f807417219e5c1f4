/*
 * Ends the pull-to-refresh indicator; the pull-up listener posts it once cached rows were
 * appended.
 */
package com.dradavan.camera.activity;

class RefreshCompleteRunnable implements Runnable {
	final DiscoveryRefreshListener parent;
	
	RefreshCompleteRunnable(DiscoveryRefreshListener parent) {
		this.parent = parent;
	}
	
	public void run() {
		parent.fragment.finishRefresh();
	}
}
