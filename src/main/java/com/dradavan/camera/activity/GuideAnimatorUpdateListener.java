package com.dradavan.camera.activity;

import android.animation.ValueAnimator;

/**
 * Swings the circle shape guide by the animated angle in degrees.
 */
class GuideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final CameraActivity activity;

	GuideAnimatorUpdateListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		activity.circleShapeGuide.setRotation((Float) animation.getAnimatedValue());
	}
}
