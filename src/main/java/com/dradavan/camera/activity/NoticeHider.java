/*
 * Clears and hides the notice bar; showNotice posts it two seconds after showing a message.
 */
package com.dradavan.camera.activity;

import android.view.View;

class NoticeHider implements Runnable {
	final DiscoveryFragment fragment;

	NoticeHider(DiscoveryFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		fragment.noticeText.setText("");
		fragment.noticeText.setVisibility(View.GONE);
	}
}
