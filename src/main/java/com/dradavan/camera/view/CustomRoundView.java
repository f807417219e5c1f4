/*
 * Draws a stroked ring inset by half the stroke width, and over it an arc whose sweep is
 * progress/max of a full turn. setMax and setProgress each store a value and redraw.
 */
package com.dradavan.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradavan.camera.R;

/**
 * The progress ring around the shutter: a faint full ring, and an arc from the top, clockwise,
 * for the part done (progress of max).
 */
public class CustomRoundView extends View {

	private int max = 100;

	private int progress = 0;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF oval = new RectF();

	public CustomRoundView(Context context) {
		this(context, null);
	}

	public CustomRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = getResources().getDisplayMetrics().density * 4;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(0x66FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(getResources().getColor(R.color.shoot_mode_text_color));
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/**
	 * Progress is kept within 0..max.
	 */
	public void setProgress(int progress) {
		// Clamped against max as it stands at this call, e.g. max 100 and setProgress(150) stores
		// 100. setMax afterwards does not re-clamp it.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the path, so insetting the oval by half its width keeps the
		// whole ring inside the view.
		float half = ringPaint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawOval(oval, ringPaint);
		if (max > 0 && progress > 0) {
			// -90 starts the arc at twelve o'clock, e.g. progress 25 of max 100 sweeps 90 degrees,
			// to three o'clock. The max > 0 check keeps this from dividing by zero.
			canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
		}
	}
}
