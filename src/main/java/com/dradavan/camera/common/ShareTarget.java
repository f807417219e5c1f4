package com.dradavan.camera.common;

/**
 * A place ShareDialog posts a video to: its name as the user reads it and the package of the app
 * that receives the post.
 */
public enum ShareTarget {
	FACEBOOK("Facebook", "com.facebook.katana");

	public final String label;
	public final String packageName;

	ShareTarget(String label, String packageName) {
		this.label = label;
		this.packageName = packageName;
	}
}
