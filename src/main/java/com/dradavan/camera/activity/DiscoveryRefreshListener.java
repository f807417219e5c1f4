/*
 * Connects the list's two pull gestures to the fragment's data loading.
 */
package com.dradavan.camera.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.data.model.DiscoveryEntry;

import java.util.List;

class DiscoveryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final DiscoveryFragment fragment;
	
	DiscoveryRefreshListener(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.getLatestDiscoverys(0,AppConfig.DISCOVERY_REQUEST_COUNT);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Continues after the database id of the last shown row, or 0 for an empty list.
		int startId = 0;
		List<DiscoveryEntry> items = fragment.items;
		if (items != null && items.size() >= 1) {
			startId = items.get(items.size()-1).id;
		}
		// When cached rows were found no request is pending, so the indicator is stopped here;
		// otherwise the page response handler stops it.
		boolean loaded = fragment.loadFromDb(startId,AppConfig.DISCOVERY_PAGE_SIZE, true);
		if (loaded) {
			// Posted, so the indicator is stopped after this refresh callback has returned.
			fragment.handler.post(new RefreshCompleteRunnable(this));
		}
	}
}
