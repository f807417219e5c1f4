package com.dradavan.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradavan.camera.R;

/**
 * Lies over the camera preview and shows the shape of the current mode: the picture outside the
 * shape is dimmed and the shape is outlined (in the shoot colour while shooting). In custom mode
 * the finger draws the outline through the CustomCropView added here.
 */
public class CropImageView extends View {

	/** Dim laid over the picture outside the crop shape. */
	private static final int MASK_COLOR = 0x99000000;

	/** True in CUSTOM mode: the drawn outline is shown instead of the square or circle. */
	public boolean customMode = false;

	private boolean isShooting = false;

	private CropShapeView shapeView;

	private CustomCropView customView;

	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
	}

	/**
	 * While shooting the outline takes the shoot colour and no new outline can be drawn.
	 */
	public void setIsShooting(boolean isShooting) {
		this.isShooting = isShooting;
		invalidate();
	}

	/**
	 * Shows the square or circle shape.
	 */
	public void setShapeView(CropShapeView shapeView) {
		this.shapeView = shapeView;
		invalidate();
	}

	/**
	 * Drops the shape and the custom outline; nothing is masked until one is set again.
	 */
	public void remove() {
		shapeView = null;
		customView = null;
		invalidate();
	}

	/**
	 * Takes the outline that the finger draws in custom mode.
	 */
	public void addCustomView(CustomCropView customView) {
		this.customView = customView;
		invalidate();
	}

	/**
	 * Dims everything outside the hole and outlines the hole.
	 */
	static void drawMasked(Canvas canvas, Path hole, Paint outlinePaint) {
		canvas.save();
		canvas.clipPath(hole, Region.Op.DIFFERENCE);
		canvas.drawColor(MASK_COLOR);
		canvas.restore();
		canvas.drawPath(hole, outlinePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		outlinePaint.setColor(getResources().getColor(isShooting ? R.color.shoot_mode_text_color : R.color.white));
		if (customMode) {
			if (customView != null) {
				customView.draw(canvas, outlinePaint);
			}
		} else if (shapeView != null) {
			shapeView.draw(canvas, outlinePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (customMode && customView != null && !isShooting) {
			return customView.onTouch(event);
		}
		return super.onTouchEvent(event);
	}
}
