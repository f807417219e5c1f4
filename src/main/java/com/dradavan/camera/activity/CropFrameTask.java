package com.dradavan.camera.activity;

import com.dradavan.camera.common.CameraMode;
import com.dradavan.camera.view.CropShapeView;
import com.dradavan.camera.view.CropViewHelper;

/**
 * Sets the crop of the current mode on the camera screen: the crop geometry that the shot uses
 * (getCropView) and, for the square and the circle, the shape the crop view lays over the
 * preview. The custom outline is drawn by the finger instead.
 */
class CropFrameTask {

	final CameraActivity activity;

	CropFrameTask(CameraActivity activity) {
		this.activity = activity;
	}

	void crop() {
		CameraMode mode = activity.getCurrCameraMode();
		CropViewHelper helper = new CropViewHelper(activity.cropImageView);
		activity.cachedCropView = helper;
		if (mode == CameraMode.CUSTOM) {
			return;
		}
		activity.cropShapeView = new CropShapeView(helper, mode);
		activity.cropImageView.setShapeView(activity.cropShapeView);
	}
}
