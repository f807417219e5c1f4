package com.dradavan.camera.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.dradavan.camera.activity.CameraActivity;
import com.dradavan.camera.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Owns the one android.hardware.Camera of the app: opens it off the main thread, runs the portrait
 * preview with the shot's preview callback, focuses and releases it.
 */
public class CameraManager {

	private static final String TAG = "CameraManager";

	private static CameraManager instance;

	/** Open results are handed to the listener on the main thread. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	Camera camera;

	/** Clockwise turn of the preview on screen (setDisplayOrientation), used to turn the frames the same way. */
	int displayOrientation = 90;

	private boolean previewing = false;

	private CameraPreviewCallback previewCallback;

	private CameraManager() {
	}

	/**
	 * The app's one manager. The camera needs no context: the shot's files go through the
	 * activity given to setActivity.
	 */
	public static synchronized CameraManager getInstance(Context context) {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	/**
	 * Binds the manager to the camera screen; the preview callback reports to that screen.
	 */
	public void setActivity(CameraActivity activity) {
		previewCallback = new CameraPreviewCallback(activity, this);
	}

	public CameraPreviewCallback getPreviewCallback() {
		return previewCallback;
	}

	/**
	 * Opens the first camera with the given facing on a worker thread (Camera.open can take a
	 * while), then calls listener.cameraHasOpened(facing) on the main thread. A camera still open
	 * is released first.
	 */
	public void doOpenCamera(final CameraOpenListener listener, final int facing) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (CameraManager.this) {
					releaseCamera();
				}
				int id = findCameraId(facing);
				Camera opened;
				try {
					// Outside the lock: opening can take a while and must not hold up the main thread.
					opened = Camera.open(id);
				} catch (RuntimeException e) {
					Logger.e(TAG, "open camera " + id + " failed: " + e);
					return;
				}
				synchronized (CameraManager.this) {
					camera = opened;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.cameraHasOpened(facing);
					}
				});
			}
		}, "CameraOpen").start();
	}

	/**
	 * The id of the first camera with that facing, or camera 0 when none has it.
	 */
	private static int findCameraId(int facing) {
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Starts the portrait preview on the holder, with NV21 frames going to the preview callback.
	 */
	public synchronized void doStartPreview(SurfaceHolder holder, int facing) {
		if (camera == null) {
			return;
		}
		if (previewing) {
			camera.stopPreview();
			previewing = false;
		}
		try {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(findCameraId(facing), info);
			// The front preview is mirrored by the system, so its turn goes the other way.
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				displayOrientation = (360 - info.orientation % 360) % 360;
			} else {
				displayOrientation = info.orientation % 360;
			}
			camera.setDisplayOrientation(displayOrientation);

			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFormat(ImageFormat.NV21);
			// Focus moves only when asked (accelerometer jumps, fixFocus).
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			camera.setParameters(parameters);

			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			Logger.e(TAG, "preview display failed: " + e);
		} catch (RuntimeException e) {
			Logger.e(TAG, "start preview failed: " + e);
		}
	}

	/**
	 * Stops the preview and releases the camera; an unfinished shot is dropped.
	 */
	public synchronized void doStopCamera() {
		releaseCamera();
		if (previewCallback != null) {
			previewCallback.reset();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	/**
	 * Focuses once more right before a shot and holds that focus: the shot takes no frame until
	 * this focus has ended, whatever its result, and nothing moves the lens afterwards since the
	 * accelerometer is detached by then.
	 */
	public synchronized void fixFocus() {
		if (camera == null || !previewing) {
			return;
		}
		previewCallback.setFocusSuccess(false);
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					previewCallback.setFocusSuccess(true);
				}
			});
		} catch (RuntimeException e) {
			// No focus will report back, so the shot must not wait for one.
			Logger.e(TAG, "fix focus failed: " + e);
			previewCallback.setFocusSuccess(true);
		}
	}

	/**
	 * Starts an autofocus run that reports to the callback.
	 */
	public synchronized void setCameraFocus(Camera.AutoFocusCallback callback) {
		if (camera == null || !previewing) {
			return;
		}
		try {
			camera.autoFocus(callback);
		} catch (RuntimeException e) {
			Logger.e(TAG, "auto focus failed: " + e);
		}
	}
}
