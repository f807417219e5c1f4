/*
 * Stores the list's current scroll state in the fragment, where DiscoveryAdapter reads it to tell
 * each row's player whether it is bound during a fling.
 */
package com.dradavan.camera.activity;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
	final DiscoveryFragment fragment;
	
	ScrollStateListener(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		fragment.scrollState = scrollState;
	}
	
}
