/*
 * Runs after the slideshow video is written. It dismisses the loading dialog and opens
 * DisplayVideoActivity with four extras: the GIF path, the new video path from cachePath, the
 * cover path and the landscape flag. It then tells the GIF editor to refresh the gallery.
 */
package com.dradavan.camera.activity;

import android.content.Intent;

import com.dradavan.camera.common.AppUtils;

class GifEditOpenVideoRunnable implements Runnable{

	final GifEditSlideshowCallback callback;
	
	GifEditOpenVideoRunnable(GifEditSlideshowCallback callback){
		this.callback = callback;
	}

	@Override
	public void run() {
        AppUtils.cancelLoading();
        Intent intent = new Intent();
        intent.putExtra("gif_path", callback.task.activity.filePath);
        intent.putExtra("video_path", callback.task.activity.cachePath);
        intent.putExtra("COVER_PATH", callback.task.activity.coverPath);
        intent.putExtra("KEY_IS_HENGPING", callback.task.activity.landscape);
        intent.setClass(callback.task.activity, DisplayVideoActivity.class);
        callback.task.activity.startActivity(intent);
        callback.task.activity.notifyGalleryRefresh();
	}

}
