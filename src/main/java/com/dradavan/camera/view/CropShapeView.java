package com.dradavan.camera.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradavan.camera.common.CameraMode;

/**
 * The square or circle shape that CropImageView shows over the preview: the picture outside it is
 * dimmed and the shape is outlined.
 */
public class CropShapeView {

	private final CropViewHelper helper;

	private final CameraMode mode;

	public CropShapeView(CropViewHelper helper, CameraMode mode) {
		this.helper = helper;
		this.mode = mode;
	}

	void draw(Canvas canvas, Paint outlinePaint) {
		CropImageView.drawMasked(canvas, helper.getCropPath(mode, null), outlinePaint);
	}
}
