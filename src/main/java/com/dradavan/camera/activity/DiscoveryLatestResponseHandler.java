/*
 * Handles the pull-down result: a non-empty list replaces the cached remote entries and the first
 * page is reloaded, while an empty list or a server error falls back to the cached entries. The
 * refresh indicator is stopped at the end of both methods.
 */
package com.dradavan.camera.activity;

import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.component.MyApplication;
import com.dradavan.camera.net.http.ApiResponseHandler;
import com.dradavan.camera.net.model.ResponseDiscoverys;

class DiscoveryLatestResponseHandler extends ApiResponseHandler<ResponseDiscoverys> {
	final DiscoveryFragment fragment;
	
	DiscoveryLatestResponseHandler(DiscoveryFragment fragment) {
		this.fragment = fragment;
	} 
	
	@Override
	public void handleResponse(Object data) {
		ResponseDiscoverys response = (ResponseDiscoverys)data;
		if(response == null || response.mediaList == null || response.mediaList.size() <= 0)
		{
			// Before the first load has completed, the full-screen failure layout replaces the
			// list.
			if (fragment.repository.isFirstInstall4Discovery()) {
				fragment.failedLayout.setVisibility(View.VISIBLE);
				fragment.refreshView.setVisibility(View.GONE);
			}else {
				fragment.showNotice(R.string.reload_list_topbar);
				fragment.reloadFromDb();
			}
		}
		else {
			// These four repository steps run before the first page is read back, so reloadFromDb
			// sees the new server list.
			fragment.repository.deleteAllRemotes();
			fragment.repository.copyLocals();
			fragment.repository.saveRemotes(response.mediaList);
			fragment.repository.deleteAllLocalsEarlierThanServer();
			
			fragment.reloadFromDb();
			// Cleared only on a non-empty result, so a failed refresh keeps the flag set.
			MyApplication.needRefreshDiscovery = false;
		}
		
		fragment.finishRefresh();
	}
	
	public void handleServerError(int errorCode, String errorMsg) {
		if (fragment.repository.isFirstInstall4Discovery()) {
			fragment.failedLayout.setVisibility(View.VISIBLE);
			fragment.refreshView.setVisibility(View.GONE);
		} else {
			fragment.showNotice(R.string.reload_list_topbar);
			fragment.reloadFromDb();
		}
		fragment.finishRefresh();
	}
}
