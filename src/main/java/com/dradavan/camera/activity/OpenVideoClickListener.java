/*
 * Opens ActivityDiscoveryDisplay for the tapped entry, passing its mediaId and the cache path that
 * its video download URL maps to.
 */
package com.dradavan.camera.activity;

import android.content.Intent;
import android.view.View;

import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;

import java.io.File;

class OpenVideoClickListener implements View.OnClickListener {
	final DiscoveryAdapter adapter;
	final int position;
	
	OpenVideoClickListener(DiscoveryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position; 
	}
	
	@Override
	public void onClick(View view) {
		File videoFusionFolder = new File(FileUtils.getVideoCache(adapter.context));
		// The folder is created first so the hashed path points into an existing directory.
		if(!videoFusionFolder.exists()){
			videoFusionFolder.mkdirs();
		}
		Intent intent = new Intent();
		intent.setClass(adapter.context, ActivityDiscoveryDisplay.class);
		// position is the one captured when the row was bound, so it indexes the list as it was
		// then.
		String videoPath = CommonUtils.getHashFilePath(CommonUtils.formVideoDownUrl(adapter.items.get(position).mediaId), videoFusionFolder);
		intent.putExtra("video_path", videoPath);
		intent.putExtra("KEY_VID", adapter.items.get(position).mediaId);
		adapter.fragment.getActivity().startActivity(intent);
	}
}
