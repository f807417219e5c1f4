/*
 * Handles the pull-up page result: new entries are stored in the database and then appended from
 * there, an empty list shows a no-more notice, and a null response or a server error shows the
 * reload notice. The refresh indicator is stopped in every case.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.R;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.data.model.DiscoveryEntry;
import com.dradavan.camera.net.http.ApiResponseHandler;
import com.dradavan.camera.net.model.ResponseDiscoverys;

import java.util.List;

class DiscoveryPageResponseHandler extends ApiResponseHandler<ResponseDiscoverys> {
	final DiscoveryFragment fragment;

	DiscoveryPageResponseHandler(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	public void handleResponse(Object data) {
		ResponseDiscoverys response = (ResponseDiscoverys) data;
		if (response != null && response.mediaList != null) {
			int loadCount = response.mediaList.size();
			if (loadCount > 0) {
				fragment.repository.copyLocals();
				fragment.repository.saveRemotes(response.mediaList);
				fragment.repository.deleteAllLocalsEarlierThanServer();

				// Reads on from just after the last shown row's database id; requestFirst is
				// false, so an empty read cannot start another server request.
				int startId = 0;
				List<DiscoveryEntry> items = fragment.items;
				if (items != null && items.size() >= 1) {
					startId = items.get(items.size()-1).id;
				}
				fragment.loadFromDb(startId, AppConfig.DISCOVERY_PAGE_SIZE, false);
			} else {
				fragment.showNotice(R.string.list_no_more);
			}
		} else {
			fragment.showNotice(R.string.reload_list_topbar);
		}
		fragment.finishRefresh();
	}
	
	public void handleServerError(int errorCode, String errorMsg) {
		fragment.showNotice(R.string.reload_list_topbar);
		fragment.finishRefresh();
	}
}
