package com.dradavan.camera.core;

/**
 * Told on the main thread once CameraManager.doOpenCamera has opened a camera.
 */
public interface CameraOpenListener {

	/**
	 * @param cameraFacing the facing that was asked for (CameraInfo.CAMERA_FACING_BACK or _FRONT)
	 */
	void cameraHasOpened(int cameraFacing);
}
