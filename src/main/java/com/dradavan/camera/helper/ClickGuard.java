package com.dradavan.camera.helper;

import android.os.SystemClock;

/**
 * Tells a tap that follows the previous accepted one too closely, so repeated taps on the same
 * button do not repeat its action.
 */
public class ClickGuard {

	private static final long MIN_CLICK_INTERVAL = 1000;

	private long lastClickTime = -MIN_CLICK_INTERVAL;

	/**
	 * True when less than a second has passed since the last tap that was let through; only taps
	 * let through (returning false) restart the interval.
	 */
	public boolean isFastClick() {
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
