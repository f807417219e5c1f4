package com.dradavan.camera.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.SystemClock;
import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.activity.CameraActivity;
import com.dradavan.camera.activity.GifEditActivity;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.common.CameraMode;
import com.dradavan.camera.helper.CameraHandler;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.camera.view.CropViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives the NV21 preview frames. During a shot it keeps one frame every FRAME_INTERVAL ms until
 * it has AppConfig.SHOOT_FRAME_COUNT, advancing the progress ring; then, on a worker thread, it
 * turns each frame upright as the preview showed it, crops it to the mode's shape and saves it as
 * tmp/wholeNN.jpg. GifEditActivity opens once cover.jpg (the first frame) is written; its loader
 * is woken through GifEditActivity.lock when all frames are there.
 */
public class CameraPreviewCallback implements Camera.PreviewCallback {

	private static final String TAG = "CameraPreviewCallback";

	/**
	 * Milliseconds between two frames of a shot: the pace the editor plays them at, so the GIF
	 * runs in real time.
	 */
	private static final int FRAME_INTERVAL = AppConfig.GIF_FRAME_DURATION;

	/** Name of the cover image in the tmp folder. */
	private static final String COVER_NAME = "cover.jpg";

	private final CameraActivity activity;

	private final CameraManager manager;

	/** False while a focus run is going on: the shot waits and takes no frame. */
	private volatile boolean focusSuccess = true;

	private boolean shooting = false;

	private CameraMode mode;

	private int facing;

	/** How the device is held (0, 90, 180, 270), from SensorHelper. */
	private volatile int deviceOrientation = 0;

	private long lastFrameTime;

	private final List<byte[]> frames = new ArrayList<byte[]>();

	private int frameWidth;

	private int frameHeight;

	CameraPreviewCallback(CameraActivity activity, CameraManager manager) {
		this.activity = activity;
		this.manager = manager;
	}

	public void setFocusSuccess(boolean focusSuccess) {
		this.focusSuccess = focusSuccess;
	}

	public void setDeviceOrientation(int deviceOrientation) {
		this.deviceOrientation = deviceOrientation;
	}

	/**
	 * Starts collecting the frames of a shot cropped to mode. The facing decides whether the
	 * frames are mirrored like the preview.
	 */
	public void startShoot(CameraMode mode, int facing) {
		this.mode = mode;
		this.facing = facing;
		frames.clear();
		lastFrameTime = 0;
		activity.getProgressView().setMax(AppConfig.SHOOT_FRAME_COUNT);
		activity.getProgressView().setProgress(0);
		shooting = true;
	}

	/**
	 * Drops a shot that is still collecting (the camera went away).
	 */
	void reset() {
		shooting = false;
		frames.clear();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!shooting || !focusSuccess || data == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (!frames.isEmpty() && now - lastFrameTime < FRAME_INTERVAL) {
			return;
		}
		if (frames.isEmpty()) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			frameWidth = size.width;
			frameHeight = size.height;
		}
		// setPreviewCallback hands over a new array for every frame, so it is kept as it is.
		frames.add(data);
		lastFrameTime = now;
		activity.getProgressView().setProgress(frames.size());
		if (frames.size() >= AppConfig.SHOOT_FRAME_COUNT) {
			shooting = false;
			finishShoot();
		}
	}

	/**
	 * Takes the crop geometry from the screen as it is now and hands the frames to a worker.
	 */
	private void finishShoot() {
		CropViewHelper cropView = activity.getCropView();
		List<PointF> points = null;
		if (mode == CameraMode.CUSTOM) {
			points = new ArrayList<PointF>();
			for (PointF p : activity.getCustomCropView().points) {
				points.add(new PointF(p.x, p.y));
			}
		}
		Rect cropRect = cropView.getCropRect(mode, points);
		Path cropPath = cropView.getCropPath(mode, points);
		Point previewSize = activity.getFrame();
		new Thread(new ShotWriter(new ArrayList<byte[]>(frames), frameWidth, frameHeight,
				facing == CameraInfo.CAMERA_FACING_FRONT, manager.displayOrientation, deviceOrientation,
				cropRect, cropPath, new Point(previewSize)), "ShotWriter").start();
		frames.clear();
	}

	/**
	 * NV21 (full Y plane, then interleaved V/U at half resolution) to ARGB pixels.
	 */
	static int[] nv21ToArgb(byte[] nv21, int width, int height) {
		int[] argb = new int[width * height];
		int frameSize = width * height;
		for (int j = 0; j < height; j++) {
			int uvRow = frameSize + (j >> 1) * width;
			for (int i = 0; i < width; i++) {
				int y = (nv21[j * width + i] & 0xFF) - 16;
				if (y < 0) {
					y = 0;
				}
				int uvIndex = uvRow + (i & ~1);
				int v = (nv21[uvIndex] & 0xFF) - 128;
				int u = (nv21[uvIndex + 1] & 0xFF) - 128;
				int y1192 = 1192 * y;
				int r = y1192 + 1634 * v;
				int g = y1192 - 833 * v - 400 * u;
				int b = y1192 + 2066 * u;
				r = Math.max(0, Math.min(r, 262143));
				g = Math.max(0, Math.min(g, 262143));
				b = Math.max(0, Math.min(b, 262143));
				argb[j * width + i] = 0xFF000000 | ((r << 6) & 0xFF0000) | ((g >> 2) & 0xFF00) | ((b >> 10) & 0xFF);
			}
		}
		return argb;
	}

	/**
	 * Crops, saves and hands over the frames of one shot.
	 */
	private class ShotWriter implements Runnable {

		private final List<byte[]> shotFrames;
		private final int width;
		private final int height;
		private final boolean mirror;
		private final int displayOrientation;
		private final int orientation;
		private final Rect cropRect;
		private final Path cropPath;
		private final Point previewSize;

		ShotWriter(List<byte[]> shotFrames, int width, int height, boolean mirror,
				int displayOrientation, int orientation, Rect cropRect, Path cropPath, Point previewSize) {
			this.shotFrames = shotFrames;
			this.width = width;
			this.height = height;
			this.mirror = mirror;
			this.displayOrientation = displayOrientation;
			this.orientation = orientation;
			this.cropRect = cropRect;
			this.cropPath = cropPath;
			this.previewSize = previewSize;
		}

		@Override
		public void run() {
			// The last frame stays on screen while the shot is written.
			final Bitmap last = toUpright(shotFrames.get(shotFrames.size() - 1));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.getFreezeView().freeze(last);
				}
			});

			String dir = FileUtils.getTmpFilePath(activity);
			final ArrayList<String> paths = new ArrayList<String>();
			for (int i = 0; i < shotFrames.size(); i++) {
				paths.add(dir + String.format(Locale.US, "whole%02d.jpg", i));
			}

			// The editor starts on the cover (its filter thumbnails) and waits on its lock for
			// the frames, so it is opened as soon as the cover is there.
			final String coverPath = dir + COVER_NAME;
			Bitmap first = shotFrame(0);
			CommonUtils.saveBitmap(first, new File(coverPath));
			save(first, paths.get(0));
			final boolean landscape = orientation == 90 || orientation == 270;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, GifEditActivity.class);
					intent.putStringArrayListExtra("datas", paths);
					intent.putExtra("KEY_IS_HENGPING", landscape);
					intent.putExtra("COVER_PATH", coverPath);
					activity.startActivity(intent);
				}
			});

			for (int i = 1; i < shotFrames.size(); i++) {
				save(shotFrame(i), paths.get(i));
			}
			shotFrames.clear();
			synchronized (GifEditActivity.lock) {
				GifEditActivity.lock.notifyAll();
			}

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.getProgressView().setVisibility(View.INVISIBLE);
					activity.setIsShooting(false);
					CameraHandler handler = activity.getHandler();
					if (handler != null) {
						handler.sendEmptyMessage(R.id.re_preview);
					}
				}
			});
		}

		/**
		 * Frame i upright, cropped to the shape and, when the device was held sideways, turned so
		 * that it is upright in the file.
		 */
		private Bitmap shotFrame(int i) {
			Bitmap upright = toUpright(shotFrames.get(i));
			Bitmap shot = cropToShape(upright);
			if (shot != upright) {
				upright.recycle();
			}
			if (orientation != 0) {
				Bitmap turned = CommonUtils.adjustPhotoRotation(shot, orientation);
				if (turned != null) {
					shot.recycle();
					shot = turned;
				}
			}
			return shot;
		}

		private void save(Bitmap shot, String path) {
			if (!CommonUtils.saveBitmap(shot, new File(path))) {
				Logger.e(TAG, "could not save " + path);
			}
			shot.recycle();
		}

		/**
		 * The frame as the preview showed it: mirrored for the front camera, turned by the display
		 * orientation.
		 */
		private Bitmap toUpright(byte[] nv21) {
			Bitmap raw = Bitmap.createBitmap(nv21ToArgb(nv21, width, height), width, height, Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();
			if (mirror) {
				matrix.postScale(-1, 1);
			}
			matrix.postRotate(displayOrientation);
			Bitmap upright = Bitmap.createBitmap(raw, 0, 0, width, height, matrix, true);
			if (upright != raw) {
				raw.recycle();
			}
			return upright;
		}

		/**
		 * The upright frame with the picture inside the mode's shape (bounded by the crop
		 * rectangle, preview pixels scaled to the frame) and white outside it.
		 */
		private Bitmap cropToShape(Bitmap upright) {
			Matrix toFrame = new Matrix();
			toFrame.setScale((float) upright.getWidth() / previewSize.x, (float) upright.getHeight() / previewSize.y);
			RectF scaled = new RectF(cropRect);
			toFrame.mapRect(scaled);
			Rect crop = new Rect();
			scaled.round(crop);
			if (!crop.intersect(0, 0, upright.getWidth(), upright.getHeight()) || crop.isEmpty()) {
				crop.set(0, 0, upright.getWidth(), upright.getHeight());
			}
			Bitmap part = Bitmap.createBitmap(upright, crop.left, crop.top, crop.width(), crop.height());
			Path shape = new Path(cropPath);
			toFrame.postTranslate(-crop.left, -crop.top);
			shape.transform(toFrame);
			Bitmap shaped = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shaped);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawPath(shape, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(part, 0, 0, paint);
			part.recycle();

			Bitmap background = Bitmap.createBitmap(upright.getWidth(), upright.getHeight(), Bitmap.Config.ARGB_8888);
			background.eraseColor(Color.WHITE);
			Bitmap result = CommonUtils.toConformBitmap(background, shaped, crop, false, false, false);
			shaped.recycle();
			background.recycle();
			return result;
		}
	}
}
