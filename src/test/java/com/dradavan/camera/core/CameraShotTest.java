/*
 * Robolectric tests of the camera screen cover shooting a GIF in each crop mode, changing modes by
 * swipe and tap, switching cameras, and refocusing on accelerometer jumps. setUp registers a back
 * camera (orientation 90), a front camera (orientation 270) and an accelerometer with the shadows.
 * open starts the activity, hands it the preview surface and polls until a camera is previewing.
 * shoot presses the shutter and lets autofocus succeed. It then feeds SHOOT_FRAME_COUNT NV21
 * frames of rising luma, one frame interval apart, and checks that the editor intent lists the
 * saved JPEG frames in order, each brighter than the last.
 */
package com.dradavan.camera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.activity.CameraActivity;
import com.dradavan.camera.activity.GifEditActivity;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.common.CameraMode;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The camera screen over the shadow camera, fed with NV21 frames by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CameraShotTest {

	/**
	 * Shadow of the system sensor manager; tests check its listeners and push accelerometer events
	 * through it.
	 */
	ShadowSensorManager sensors;
	Sensor accelerometer;

	@Before
	public void setUp() {
		// Clears camera info left by earlier tests; ids 0 and 1 become the back and front cameras
		// that the switch test expects.
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		Context app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls for up to 60 s of wall time. Each round runs 10 ms of looper time and sleeps 10 ms
		// so background threads can progress, and the test fails with "timed out" past the
		// deadline.
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Starts the screen and its surface, and waits for the preview. */
	CameraActivity open() throws Exception {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.camera_preview)).getHolder());
		waitForPreview(activity);
		return activity;
	}

	static Camera waitForPreview(CameraActivity activity) throws Exception {
		// Waits for all three at once: an open camera, a running preview and the activity's
		// handler.
		waitFor(() -> activity.cameraManager.camera != null && shadowOf(activity.cameraManager.camera).isPreviewing()
				&& activity.getHandler() != null);
		return activity.cameraManager.camera;
	}

	/** A grey 640x480 NV21 frame of the given luma. */
	static byte[] frame(int luma) {
		// An NV21 frame is a full-size luma plane followed by an interleaved chroma plane of half
		// that size: 307200 luma bytes and 460800 bytes in all.
		byte[] data = new byte[640 * 480 * 3 / 2];
		for (int i = 0; i < data.length; i++) {
			// Chroma set to 128 is neutral, so the frame is a flat grey of the given luma.
			data[i] = (byte) (i < 640 * 480 ? luma : 128);
		}
		return data;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void swipe(View view, float fromX, float toX) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, 50);
		touch(view, MotionEvent.ACTION_UP, toX, 50);
	}

	/** The green channel (the saved frames are RGB_565, whose green is finest). */
	static int grey(Bitmap bitmap, int x, int y) {
		// Bits 8 to 15 of an ARGB pixel hold green.
		return (bitmap.getPixel(x, y) >> 8) & 0xFF;
	}

	/** Shoots with frames of rising luma and returns the editor's intent. */
	static Intent shoot(CameraActivity activity, Camera camera) throws Exception {
		activity.findViewById(R.id.btn_take_picture).performClick();
		// The shot waits for the focus that fixFocus asked for.
		activity.cameraManager.getPreviewCallback().onPreviewFrame(frame(200), camera);
		assertEquals(0, activity.getProgressView().getProgress());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		for (int i = 0; i < AppConfig.SHOOT_FRAME_COUNT; i++) {
			shadowOf(camera).invokePreviewCallback(frame(30 + i * 10));
			// A frame sooner than the interval is skipped.
			shadowOf(camera).invokePreviewCallback(frame(250));
			assertEquals(i + 1, activity.getProgressView().getProgress());
			// Advancing the looper by GIF_FRAME_DURATION opens the interval for the next frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.GIF_FRAME_DURATION));
		}
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand back the intent it polled.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		// The editor opens on the cover; the shot ends once every frame is written.
		waitFor(() -> activity.getProgressView().getVisibility() == View.INVISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GifEditActivity.class.getName(), next[0].getComponent().getClassName());
		// The default is true, so a missing extra would fail the check just like a landscape flag.
		assertFalse(next[0].getBooleanExtra("KEY_IS_HENGPING", true));
		assertTrue(new File(next[0].getStringExtra("COVER_PATH")).exists());
		ArrayList<String> datas = next[0].getStringArrayListExtra("datas");
		assertEquals(AppConfig.SHOOT_FRAME_COUNT, datas.size());
		String tmp = FileUtils.getTmpFilePath(activity);
		int lastGrey = -1;
		for (int i = 0; i < datas.size(); i++) {
			// Frame i must be saved in the tmp folder as whole00.jpg, whole01.jpg and so on.
			assertEquals(tmp + String.format("whole%02d.jpg", i), datas.get(i));
			Bitmap saved = BitmapFactory.decodeFile(datas.get(i));
			int centre = grey(saved, saved.getWidth() / 2, saved.getHeight() / 2);
			// The fed luma rose 30, 40, 50 and so on, so each saved centre must be brighter than
			// the one before.
			assertTrue("frames in order", centre > lastGrey);
			lastGrey = centre;
		}
		// The screen is ready for the next shot.
		assertEquals(View.GONE, activity.getFreezeView().getVisibility());
		return next[0];
	}

	/** A saved frame: the whole upright 480x640 frame, as the editor previews it. */
	static Bitmap firstFrame(Intent edit) {
		Bitmap frame = BitmapFactory.decodeFile(edit.getStringArrayListExtra("datas").get(0));
		// The 640x480 sensor frame is saved turned upright: 480 wide and 640 high.
		assertEquals(480, frame.getWidth());
		assertEquals(640, frame.getHeight());
		return frame;
	}

	@Test
	public void shotInEachModeIsCroppedToTheShape() throws Exception {
		CameraActivity activity = open();
		Camera camera = activity.cameraManager.camera;
		// The 1080x1440 preview maps onto 480x640 upright frames; the square and the circle are
		// 80% of its width, centred: 864 px on screen, (48, 128)-(432, 512) in the frame.
		activity.findViewById(R.id.tv_camera_mode_l1).performClick();
		assertEquals(CameraMode.SQUARE, activity.getCurrCameraMode());
		Bitmap square = firstFrame(shoot(activity, camera));
		// (50, 130) lies just inside the square's corner and keeps the dark frame. (2, 2) and
		// (240, 126), above the top edge at 128, come out white.
		assertTrue(grey(square, 50, 130) < 60);
		assertTrue(grey(square, 2, 2) > 240);
		assertTrue(grey(square, 240, 126) > 240);

		activity.findViewById(R.id.tv_camera_mode).performClick();
		assertEquals(CameraMode.CIRCLE, activity.getCurrCameraMode());
		Bitmap circle = firstFrame(shoot(activity, camera));
		// The circle cuts off the square's corner at (50, 130), which turns white, while (240,
		// 133), just below the circle's top, stays dark.
		assertTrue(grey(circle, 50, 130) > 240);
		assertTrue(grey(circle, 240, 133) < 60);

		// A triangle drawn on the crop view, (80, 80) (400, 80) (240, 480) in the frame: white
		// outside the outline.
		activity.findViewById(R.id.tv_camera_mode_r1).performClick();
		View cropView = activity.findViewById(R.id.crop_view);
		// Screen points (180, 180), (900, 180) and (540, 1080) scale by 480/1080 to the frame
		// points (80, 80), (400, 80) and (240, 480).
		touch(cropView, MotionEvent.ACTION_DOWN, 180, 180);
		touch(cropView, MotionEvent.ACTION_MOVE, 900, 180);
		touch(cropView, MotionEvent.ACTION_UP, 540, 1080);
		assertEquals(3, activity.getCustomCropView().points.size());
		Bitmap custom = firstFrame(shoot(activity, camera));
		// (83, 476) lies outside the triangle beside its bottom tip and is white; (240, 100) lies
		// inside it and stays dark.
		assertTrue(grey(custom, 83, 476) > 240);
		assertTrue(grey(custom, 240, 100) < 60);
	}

	@Test
	public void swipesAndTapsChangeModeAndCustomNeedsAnOutline() throws Exception {
		// Marks the custom guide as already seen, so it stays hidden until the shutter is pressed
		// with no outline.
		SharedPrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "has_shown_custom_guide", true);
		CameraActivity activity = open();
		View area = activity.findViewById(R.id.camera_controller_area);
		View customGuide = activity.findViewById(R.id.llt_custom_shape_guide);
		assertEquals(CameraMode.CIRCLE, activity.getCurrCameraMode());
		// A left-to-right swipe steps from circle to custom and one the other way steps back
		// toward square. At either end, a further swipe the same way keeps the mode.
		swipe(area, 100, 400);
		assertEquals(CameraMode.CUSTOM, activity.getCurrCameraMode());
		swipe(area, 100, 400);
		assertEquals(CameraMode.CUSTOM, activity.getCurrCameraMode());
		swipe(area, 400, 100);
		assertEquals(CameraMode.CIRCLE, activity.getCurrCameraMode());
		swipe(area, 400, 100);
		assertEquals(CameraMode.SQUARE, activity.getCurrCameraMode());
		// A tap on a label (a touch that does not travel) picks its mode.
		View customLabel = activity.findViewById(R.id.tv_camera_mode_r1);
		// Down and up only 10 px apart count as a tap on the label, not a swipe.
		swipe(customLabel, 20, 30);
		assertEquals(CameraMode.CUSTOM, activity.getCurrCameraMode());
		assertEquals(View.GONE, customGuide.getVisibility());

		// No outline: the shutter shows the swipe guide and nothing is shot.
		Camera camera = activity.cameraManager.camera;
		activity.findViewById(R.id.btn_take_picture).performClick();
		assertEquals(View.VISIBLE, customGuide.getVisibility());
		// Neither an autofocus request nor a later preview frame starts a shot: the progress bar
		// stays hidden at 0.
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokePreviewCallback(frame(100));
		assertEquals(View.INVISIBLE, activity.getProgressView().getVisibility());
		assertEquals(0, activity.getProgressView().getProgress());
		// Swipes still work, so nothing is shooting; drawing an outline closes the guide.
		View cropView = activity.findViewById(R.id.crop_view);
		touch(cropView, MotionEvent.ACTION_DOWN, 100, 100);
		// The down touch alone on the crop view hides the guide.
		assertEquals(View.GONE, customGuide.getVisibility());
		swipe(area, 400, 100);
		assertEquals(CameraMode.CIRCLE, activity.getCurrCameraMode());
	}

	@Test
	public void switchingCamerasReopensThePreview() throws Exception {
		CameraActivity activity = open();
		Camera back = activity.cameraManager.camera;
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(sensors.hasListener(activity));

		activity.findViewById(R.id.btn_change_camera).performClick();
		// The back camera is released before the front one opens, and waitForPreview returns the
		// new instance.
		assertTrue(shadowOf(back).isReleased());
		Camera front = waitForPreview(activity);
		assertNotSame(back, front);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// With orientation 270, the front camera's display orientation comes out as 90.
		assertEquals(90, shadowOf(front).getDisplayOrientation());
		// The front camera gets no accelerometer refocus.
		assertFalse(sensors.hasListener(activity));

		// The front camera's shot is mirrored like its preview: the sensor frame's dark left half
		// ends up in the bottom half of the upright frame.
		byte[] darkLeft = frame(220);
		// The first 320 bytes of each 640-byte luma row become 20, so the sensor frame's left half
		// is dark and the rest stays at 220.
		for (int i = 0; i < 640 * 480; i++) {
			if (i % 640 < 320) {
				darkLeft[i] = 20;
			}
		}
		activity.findViewById(R.id.btn_take_picture).performClick();
		shadowOf(front).invokeAutoFocusCallback(true, front);
		for (int i = 0; i < AppConfig.SHOOT_FRAME_COUNT; i++) {
			shadowOf(front).invokePreviewCallback(darkLeft);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.GIF_FRAME_DURATION));
		}
		Intent[] edit = new Intent[1];
		waitFor(() -> (edit[0] = shadowOf(activity).getNextStartedActivity()) != null);
		waitFor(() -> activity.getProgressView().getVisibility() == View.INVISIBLE);
		Bitmap mirrored = firstFrame(edit[0]);
		// (240, 200) in the upper half is bright and (240, 440) in the lower half is dark.
		assertTrue(grey(mirrored, 240, 200) > 150);
		assertTrue(grey(mirrored, 240, 440) < 60);

		// One second of looper time lets the finished shot settle before switching back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.btn_change_camera).performClick();
		waitForPreview(activity);
		assertTrue(shadowOf(front).isReleased());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(sensors.hasListener(activity));
	}

	@Test
	public void accelerometerJumpAsksForFocus() throws Exception {
		CameraActivity activity = open();
		Camera camera = activity.cameraManager.camera;
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.8f, 0.5f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 9.5f, 0.5f}).build());
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		// focusStable is a static field, so it is read on the class rather than on this activity.
		assertTrue(CameraActivity.focusStable);

		// A step of 0.3 on the y axis asked for no focus, but this step of 0.7 does; focusStable
		// stays false until the focus callback reports success.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 8.8f, 0.5f}).build());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		assertFalse(CameraActivity.focusStable);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertTrue(CameraActivity.focusStable);
	}
}
