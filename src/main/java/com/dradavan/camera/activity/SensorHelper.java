package com.dradavan.camera.activity;

import android.content.Context;
import android.view.OrientationEventListener;

import com.dradavan.camera.view.RotatableImageView;

/**
 * Follows how the device is held while the camera screen stays portrait: the icons in
 * rotatableViews turn upright, and the shot learns the orientation (90 and 270 are landscape).
 * enable() and disable() start and stop listening.
 */
class SensorHelper extends OrientationEventListener {

	final CameraActivity activity;

	/** The last orientation snapped to 0, 90, 180 or 270. */
	private int orientation = 0;

	SensorHelper(Context context, CameraActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int degrees) {
		if (degrees == ORIENTATION_UNKNOWN) {
			return;
		}
		// Snap to the nearest quarter turn: 44 is still 0, 46 is 90.
		int snapped = ((degrees + 45) / 90 * 90) % 360;
		if (snapped == orientation) {
			return;
		}
		orientation = snapped;
		for (RotatableImageView view : activity.rotatableViews) {
			view.setOrientation(snapped);
		}
		activity.cameraManager.getPreviewCallback().setDeviceOrientation(snapped);
	}
}
