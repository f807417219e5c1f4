/*
 * Runs on the UI thread, posted by `BlurCoverRunnable`, and puts the blurred cover bitmap into the
 * activity's cover image view.
 */
package com.dradavan.camera.activity;

import android.graphics.Bitmap;

class SetCoverBitmapRunnable implements Runnable {
	final BlurCoverRunnable blurRunnable;
	final Bitmap bitmap;

	SetCoverBitmapRunnable(BlurCoverRunnable blurRunnable, Bitmap bitmap) {
		this.blurRunnable = blurRunnable;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		blurRunnable.videoActivity.coverImageView.setImageBitmap(bitmap);
	}
}
