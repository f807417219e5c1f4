package com.dradavan.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that turns to stay upright while the portrait-locked camera screen is held sideways.
 * The turn is animated along the shorter way round.
 */
public class RotatableImageView extends ImageView {

	/** Degrees per second of the turn. */
	private static final int ROTATION_SPEED = 270;

	private int currentDegree = 0;

	private int startDegree = 0;

	private int targetDegree = 0;

	private long animationStartTime = 0;

	private long animationEndTime = 0;

	public RotatableImageView(Context context) {
		super(context);
	}

	public RotatableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns the icon to the device orientation (0, 90, 180 or 270 as OrientationEventListener
	 * reports it): the icon is drawn turned back by that much, so it stays upright.
	 */
	public void setOrientation(int orientation) {
		int degree = (360 - orientation % 360) % 360;
		if (degree == targetDegree) {
			return;
		}
		targetDegree = degree;
		startDegree = currentDegree;
		animationStartTime = SystemClock.uptimeMillis();
		int diff = targetDegree - currentDegree;
		if (diff < 0) {
			diff += 360;
		}
		if (diff > 180) {
			diff -= 360;
		}
		animationEndTime = animationStartTime + Math.abs(diff) * 1000 / ROTATION_SPEED;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currentDegree != targetDegree) {
			long now = SystemClock.uptimeMillis();
			if (now < animationEndTime) {
				int diff = targetDegree - startDegree;
				if (diff < 0) {
					diff += 360;
				}
				if (diff > 180) {
					diff -= 360;
				}
				int step = (int) (diff * (now - animationStartTime) / (animationEndTime - animationStartTime));
				currentDegree = ((startDegree + step) % 360 + 360) % 360;
				invalidate();
			} else {
				currentDegree = targetDegree;
			}
		}
		int saveCount = canvas.save();
		canvas.rotate(currentDegree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
