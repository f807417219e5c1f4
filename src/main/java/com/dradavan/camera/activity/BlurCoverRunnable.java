/*
 * Runs off the UI thread to decode the video cover image at `videoActivity.coverPath`, blur it,
 * and hand the blurred bitmap to `SetCoverBitmapRunnable` on the UI thread, which shows it in the
 * activity's cover view.
 */
package com.dradavan.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradavan.camera.util.BlurUtil;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;

class BlurCoverRunnable implements Runnable {
	final DisplayVideoActivity videoActivity;

	BlurCoverRunnable(DisplayVideoActivity videoActivity) {
			this.videoActivity = videoActivity;
	}

	@Override
	public void run() {
			// The start time is taken before decoding, so the logged duration covers both the
			// decode and the blur.
			long start = System.currentTimeMillis();
			Bitmap bitmap = BitmapFactory.decodeFile(videoActivity.coverPath, CommonUtils
					.getBitmapDecodeOptions());

			final Bitmap blurredBitmap = BlurUtil.doBlur(videoActivity.context, bitmap, 25.0F);

			Logger.i("加载封面并虚化封面用时：" + (System.currentTimeMillis() - start) + "ms");
			// Views may only be touched on the UI thread, so the blurred bitmap is posted there
			// instead of being set here.
			videoActivity.runOnUiThread(new SetCoverBitmapRunnable(this, blurredBitmap));
	}
}
