/*
 * Hides MainActivity's share area on any touch of the list; returning false lets the list still
 * handle the touch and scroll.
 */
package com.dradavan.camera.activity;

import android.view.MotionEvent;
import android.view.View;

class ShareAreaHideListener implements View.OnTouchListener {
	final DiscoveryFragment fragment;
	
	ShareAreaHideListener(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		((MainActivity)fragment.getActivity()).hideShareArea();
		return false;
	}
}
