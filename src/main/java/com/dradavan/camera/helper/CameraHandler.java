package com.dradavan.camera.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradavan.camera.R;
import com.dradavan.camera.activity.CameraActivity;

/**
 * The camera screen's main-thread handler. R.id.re_preview resumes the live preview: the frame
 * frozen at the end of a shot is taken away.
 */
public class CameraHandler extends Handler {

	private final CameraActivity activity;

	public CameraHandler(CameraActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.id.re_preview) {
			activity.getFreezeView().unfreeze();
		}
	}
}
