package com.dradavan.camera.common;

/**
 * Shape a camera shot is cropped to: a square, a circle, or the outline the user draws.
 */
public enum CameraMode {
	SQUARE, CIRCLE, CUSTOM
}
