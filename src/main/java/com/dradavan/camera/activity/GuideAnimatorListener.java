package com.dradavan.camera.activity;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the circle shape guide while its swing plays. A swing that plays to its end has been
 * seen, so the guide is closed for good (closeCircleShapeGuide records it); a swing cancelled by
 * a mode change or the shutter only hides the guide, which comes back with the circle mode.
 */
class GuideAnimatorListener implements Animator.AnimatorListener {

	final CameraActivity activity;

	private boolean cancelled = false;

	GuideAnimatorListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		cancelled = false;
		if (activity.circleGuideShown) {
			activity.circleShapeGuide.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.circleShapeGuide.setRotation(0);
		if (!cancelled && activity.circleGuideShown) {
			activity.closeCircleShapeGuide();
		} else {
			activity.circleShapeGuide.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
