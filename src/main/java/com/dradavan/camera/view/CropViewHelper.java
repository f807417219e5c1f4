package com.dradavan.camera.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.dradavan.camera.common.CameraMode;

import java.util.List;

/**
 * Crop geometry of the camera screen, in the pixels of the crop view (which has the preview's
 * size): the centred square that SQUARE and CIRCLE cut out, and the outline of CUSTOM.
 */
public class CropViewHelper {

	/** Side of the square (and diameter of the circle) as a share of the preview's shorter side. */
	private static final float SHAPE_RATIO = 0.8f;

	private final CropImageView cropView;

	public CropViewHelper(CropImageView cropView) {
		this.cropView = cropView;
	}

	/**
	 * The laid-out width, or the width its layout params ask for before the first layout.
	 */
	public int getWidth() {
		if (cropView.getWidth() > 0) {
			return cropView.getWidth();
		}
		ViewGroup.LayoutParams lp = cropView.getLayoutParams();
		return lp != null && lp.width > 0 ? lp.width : 0;
	}

	public int getHeight() {
		if (cropView.getHeight() > 0) {
			return cropView.getHeight();
		}
		ViewGroup.LayoutParams lp = cropView.getLayoutParams();
		return lp != null && lp.height > 0 ? lp.height : 0;
	}

	/**
	 * The bounds of the crop: the centred square for SQUARE and CIRCLE, the bounds of the outline
	 * through points for CUSTOM, cut to the view (empty when nothing of it lies inside).
	 */
	public Rect getCropRect(CameraMode mode, List<PointF> points) {
		int width = getWidth();
		int height = getHeight();
		if (mode == CameraMode.CUSTOM) {
			RectF bounds = new RectF();
			getCropPath(mode, points).computeBounds(bounds, true);
			Rect rect = new Rect();
			bounds.roundOut(rect);
			if (!rect.intersect(0, 0, width, height)) {
				rect.setEmpty();
			}
			return rect;
		}
		int side = (int) (Math.min(width, height) * SHAPE_RATIO);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/**
	 * The shape of the crop: the square, the circle inside it, or the closed outline through
	 * points for CUSTOM.
	 */
	public Path getCropPath(CameraMode mode, List<PointF> points) {
		Path path = new Path();
		if (mode == CameraMode.CUSTOM) {
			if (points != null && !points.isEmpty()) {
				path.moveTo(points.get(0).x, points.get(0).y);
				for (int i = 1; i < points.size(); i++) {
					path.lineTo(points.get(i).x, points.get(i).y);
				}
				path.close();
			}
			return path;
		}
		Rect rect = getCropRect(mode, points);
		if (mode == CameraMode.CIRCLE) {
			path.addCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, Path.Direction.CW);
		} else {
			path.addRect(new RectF(rect), Path.Direction.CW);
		}
		return path;
	}
}
