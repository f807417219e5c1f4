package com.dradavan.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child is one full-size page, laid out side by side. A drag moves the
 * pages with the finger; on release it snaps to the next or previous page (fast fling or more than
 * half a page) or back. The listener hears the new page when a snap starts (OnViewChange, 0-based),
 * and OnStartLoad / OnFinishLoad with the 1-based page number when the snap starts and settles.
 */
public class MyScrollLayout extends ViewGroup {

	public interface OnViewChangeListener extends ViewChangeListener {

		void OnStartLoad(int viewIndex);

		void OnFinishLoad(int viewIndex);
	}

	private static final int SNAP_VELOCITY = 600;

	private final Scroller scroller;

	private VelocityTracker velocityTracker;

	private final int touchSlop;

	private int curScreen;

	private float lastMotionX;

	private boolean dragging;

	/**
	 * Set while a snap animation runs, so OnFinishLoad fires once when it ends.
	 */
	private boolean snapping;

	private OnViewChangeListener onViewChangeListener;

	public MyScrollLayout(Context context) {
		this(context, null);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		onViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Keeps the current page in view after a size change.
		if (changed && !snapping) {
			scrollTo(curScreen * getWidth(), 0);
		}
	}

	/**
	 * Scrolls to the page (clamped to the existing ones) and makes it the current page.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		boolean changed = whichScreen != curScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		curScreen = whichScreen;
		if (changed && onViewChangeListener != null) {
			onViewChangeListener.OnStartLoad(whichScreen + 1);
			onViewChangeListener.OnViewChange(whichScreen);
		}
		if (delta != 0) {
			snapping = true;
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		} else if (changed && onViewChangeListener != null) {
			onViewChangeListener.OnFinishLoad(whichScreen + 1);
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		snapToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (snapping) {
			snapping = false;
			if (onViewChangeListener != null) {
				onViewChangeListener.OnFinishLoad(curScreen + 1);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionX = ev.getX();
				dragging = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
					dragging = true;
				}
				break;
			default:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				// The pages cannot be dragged past the first or the last one.
				int maxScroll = (getChildCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
				scrollBy(target - getScrollX(), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && curScreen > 0) {
					snapToScreen(curScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
					snapToScreen(curScreen + 1);
				} else {
					snapToDestination();
				}
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}
}
