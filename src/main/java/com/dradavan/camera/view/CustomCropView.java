package com.dradavan.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dradavan.camera.activity.CameraActivity;
import com.dradavan.camera.common.CameraMode;
import com.dradavan.camera.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline of the CUSTOM shape, drawn by the finger on the CropImageView it belongs to. Each
 * stroke replaces the one before; the outline closes when the finger lifts.
 */
public class CustomCropView {

	/** Smallest width and height, in dp, of an outline that is kept. */
	private static final int MIN_OUTLINE_DP = 16;

	/** The outline's points in the crop view's pixels, in drawing order. */
	public final List<PointF> points = new ArrayList<PointF>();

	private final CropImageView parent;

	/** True while the finger is down: the outline is still open and not masked. */
	private boolean drawing = false;

	public CustomCropView(CropImageView parent) {
		this.parent = parent;
	}

	boolean onTouch(MotionEvent event) {
		Context context = parent.getContext();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			points.clear();
			drawing = true;
			points.add(new PointF(event.getX(), event.getY()));
			// Drawing shows the user knows the gesture, so the swipe guide goes away for good.
			if (context instanceof CameraActivity) {
				((CameraActivity) context).closeCustomShapeGuide();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++) {
				points.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			points.add(new PointF(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			points.add(new PointF(event.getX(), event.getY()));
			drawing = false;
			// A tap or a thin line encloses nothing to crop, so it does not count as an outline.
			Rect bounds = new CropViewHelper(parent).getCropRect(CameraMode.CUSTOM, points);
			int min = DisplayUtil.dip2px(context, MIN_OUTLINE_DP);
			if (points.size() < 3 || bounds.width() < min || bounds.height() < min) {
				points.clear();
			}
			break;
		default:
			return false;
		}
		parent.invalidate();
		return true;
	}

	void draw(Canvas canvas, Paint outlinePaint) {
		if (points.isEmpty()) {
			return;
		}
		if (drawing) {
			Path stroke = new Path();
			stroke.moveTo(points.get(0).x, points.get(0).y);
			for (int i = 1; i < points.size(); i++) {
				stroke.lineTo(points.get(i).x, points.get(i).y);
			}
			canvas.drawPath(stroke, outlinePaint);
		} else {
			CropImageView.drawMasked(canvas, new CropViewHelper(parent).getCropPath(CameraMode.CUSTOM, points), outlinePaint);
		}
	}
}
