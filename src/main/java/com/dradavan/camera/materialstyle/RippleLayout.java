package com.dradavan.camera.materialstyle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that answers a touch with a material-style ripple: a translucent circle grows
 * from the touch point until it covers the layout and fades out. Clicks work as in any layout.
 * The bottom tabs use it with an icon (child 0) above a label (child 1).
 */
public class RippleLayout extends LinearLayout {

	private static final int RIPPLE_COLOR = 0x40FFFFFF;
	private static final long RIPPLE_DURATION = 350;

	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator rippleAnimator;
	private float rippleX, rippleY;
	private float rippleRadius;
	private int rippleAlpha;

	public RippleLayout(Context context) {
		this(context, null);
	}

	public RippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ripplePaint.setColor(RIPPLE_COLOR);
		// The ripple is drawn over the children in dispatchDraw.
		setWillNotDraw(false);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
			startRipple(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}

	private void startRipple(float x, float y) {
		if (rippleAnimator != null) {
			rippleAnimator.cancel();
		}
		rippleX = x;
		rippleY = y;
		// The farthest corner from the touch point, so the full circle covers the layout.
		float dx = Math.max(x, getWidth() - x);
		float dy = Math.max(y, getHeight() - y);
		final float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
		final int baseAlpha = Color.alpha(RIPPLE_COLOR);
		rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
		rippleAnimator.setDuration(RIPPLE_DURATION);
		rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				rippleRadius = maxRadius * fraction;
				// Full strength while growing, fading over the last half.
				rippleAlpha = fraction < 0.5f ? baseAlpha : (int) (baseAlpha * (1f - fraction) * 2f);
				invalidate();
			}
		});
		rippleAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (rippleAnimator != null && rippleAnimator.isRunning() && rippleAlpha > 0) {
			ripplePaint.setAlpha(rippleAlpha);
			canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (rippleAnimator != null) {
			rippleAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
}
