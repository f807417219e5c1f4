package com.dradavan.camera.activity;

import android.hardware.Camera;

/**
 * Result of the autofocus that an accelerometer jump asked for: it becomes focusStable and tells
 * the shot whether frames may be taken.
 */
class AutoFocusListener implements Camera.AutoFocusCallback {

	final CameraActivity activity;

	AutoFocusListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		CameraActivity.focusStable = success;
		activity.cameraManager.getPreviewCallback().setFocusSuccess(success);
	}
}
