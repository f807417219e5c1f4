/*
 * Runs a camera preview screen where the user picks a square, circle or free-drawn custom crop
 * shape, then shoots through the camera manager's preview callback. onCreate builds and sizes the
 * views and registers for surface events. surfaceCreated opens the camera, cameraHasOpened starts
 * the preview and crops the current frame, and surfaceDestroyed stops it and drops the handler.
 * Mode changes come from label taps or horizontal swipes, one-time guides are remembered in shared
 * preferences, and accelerometer movement re-triggers autofocus until a shot starts. The
 * isShooting flag blocks mode, camera and close actions while a capture is in progress.
 */
package com.dradavan.camera.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.core.CameraManager;
import com.dradavan.camera.core.CameraOpenListener;
import com.dradavan.camera.helper.CameraHandler;
import com.dradavan.camera.helper.ClickGuard;
import com.dradavan.camera.common.CameraMode;
import com.dradavan.camera.statistics.Analytics;
import com.dradavan.camera.util.DisplayUtil;
import com.dradavan.camera.util.Logger;
import com.dradavan.camera.util.SharedPrefsUtil;
import com.dradavan.camera.view.CameraFreezeView;
import com.dradavan.camera.view.CropImageView;
import com.dradavan.camera.view.CropShapeView;
import com.dradavan.camera.view.CropViewHelper;
import com.dradavan.camera.view.CustomCropView;
import com.dradavan.camera.view.CustomRoundView;
import com.dradavan.camera.view.GifView;
import com.dradavan.camera.view.RotatableImageView;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends BaseActivity implements SensorEventListener, SurfaceHolder.Callback, View.OnTouchListener, CameraOpenListener {

	private static final String TAG = "CameraActivity";
	private SurfaceView previewSurface = null;
	private CustomRoundView progressView = null;
	private TextView modeLeftLabel, modeCenterLabel, modeRightLabel;

	AnimationDrawable shapeGuideDrawable;
	private ImageView takePictureButton; // 拍照按钮
	private Point frameSize;
	CameraHandler cameraHandler;
	private SensorManager sensorManager;
	boolean circleGuideShown = false;
	View circleShapeGuide;

	CameraMode currentMode; // 当前预览模式(正方形、圆形、自定义)

	private Sensor accelerometer;
	float touchDownX = 0;//按下时的touch位置
	float touchUpX = 0;//松开手指的位置
	float touchDownY = 0;//按下时的touch位置
	float touchUpY = 0;//松开手指的位置
	CropImageView cropImageView;
	private View customShapeGuide;
	private ValueAnimator guideAnimator;
	private View modeLeftIndicator;

	private View modeCenterIndicator;
	private View modeRightIndicator;
	private SensorHelper sensorHelper;
	public CameraManager cameraManager;
	private boolean useFrontCamera;
	private boolean isShooting;
	CropViewHelper cropViewWrapper;

	CropViewHelper cachedCropView;

	CropShapeView cropShapeView;

	private CameraFreezeView freezeView;

	List<RotatableImageView> rotatableViews;

	Point screenSize;

	private CustomCropView customCropView;

	private GifView customGuideGif;

	public static boolean focusStable = true;
	private boolean customGuideShown = false;

	private ClickGuard clickFilter;

	/**
	 * Stays -1 until cameraHasOpened reports the facing of the opened camera; startShoot receives
	 * this value.
	 */
	int cameraFacing = -1;
	/**
	 * False until the first accelerometer event, which seeds the last readings so that event's
	 * differences are zero.
	 */
	private boolean sensorInitialized = false;
	private float lastSensorX = 0;
	private float lastSensorY = 0;
	private float lastSensorZ = 0;

	/*
	 * 拍照初始化布局
	 */
	private void initViews() {
		// The controller area gets the same swipe handling as the mode labels, so swipes there
		// also change mode.
		findViewById(R.id.camera_controller_area).setOnTouchListener(this);
		final RotatableImageView changeCameraButton = (RotatableImageView) findViewById(R.id.btn_change_camera);
		clickFilter = new ClickGuard();
		previewSurface = (SurfaceView) findViewById(R.id.camera_preview);
		freezeView = (CameraFreezeView) findViewById(R.id.freeze_view);
		cropImageView = (CropImageView) findViewById(R.id.crop_view);

		progressView = (CustomRoundView) findViewById(R.id.btn_take_picture_progress);

		// With only one camera there is nothing to switch to, so the switch button is removed from
		// layout.
		if (Camera.getNumberOfCameras() == 1) {
			changeCameraButton.setVisibility(View.GONE);
		}
		changeCameraButton.setOnClickListener(this);

		findViewById(R.id.btn_close_camera).setOnClickListener(this);

		takePictureButton = (ImageView) findViewById(R.id.btn_take_picture);
		takePictureButton.setOnClickListener(this);

		rotatableViews = new ArrayList<RotatableImageView>();
		rotatableViews.add(changeCameraButton);

		circleShapeGuide = findViewById(R.id.llt_circle_shape_guide);
		customShapeGuide = findViewById(R.id.llt_custom_shape_guide);

		modeLeftLabel = (TextView) findViewById(R.id.tv_camera_mode_l1);
		modeLeftLabel.setOnClickListener(this);
		// Each label has both a click and a touch listener; because onTouch returns true, taps
		// reach onClick only through onTouch's explicit call.
		modeLeftLabel.setOnTouchListener(this);
		modeCenterLabel = (TextView) findViewById(R.id.tv_camera_mode);
		modeCenterLabel.setOnClickListener(this);
		modeCenterLabel.setOnTouchListener(this);
		modeRightLabel = (TextView) findViewById(R.id.tv_camera_mode_r1);
		modeRightLabel.setOnClickListener(this);
		modeRightLabel.setOnTouchListener(this);
		modeLeftIndicator = findViewById(R.id.view_camera_mode_l1);
		modeCenterIndicator = findViewById(R.id.view_camera_mode);
		modeRightIndicator = findViewById(R.id.view_camera_mode_r1);

		// Circle is the starting mode, matching the center label highlighted by chooseCircle.
		currentMode = CameraMode.CIRCLE;

		// The circle guide animation plays on launch until closeCircleShapeGuide has stored the
		// flag.
		if (!SharedPrefsUtil.getBoolean(context,
				"has_shown_circle_guide", false)) {
			circleGuideShown = true;
			startGuideAnimation();
		}
	}

	private void startGuideAnimation() {
		// Animates a value through 0, -5, 0, 5, 0 over 2000 ms; what the value drives is left to
		// the two listener classes.
		guideAnimator = ValueAnimator
				.ofFloat(0, -5, 0, 5, 0);
		guideAnimator.setDuration(2000);
		guideAnimator
				.addUpdateListener(new GuideAnimatorUpdateListener(this));
		guideAnimator.addListener(new GuideAnimatorListener(this));
		guideAnimator.start();
	}

	/**
	 * 调整预览界面布局
	 */
	private void adjustPreviewLayout() {
		// The preview, crop overlay and freeze view all share these layout params so the overlay
		// lines up with the preview pixels.
		ViewGroup.LayoutParams lp = previewSurface.getLayoutParams();
		screenSize = DisplayUtil.getScreenMetrics(this);

		frameSize = new Point();
		frameSize.x = lp.width = screenSize.x;
		// Height is width times 4/3 in integer math, e.g. a 1080 px wide screen gives 1440; width
		// 1081 gives 4324 / 3 = 1441.
		frameSize.y = lp.height = screenSize.x * 4 / 3;

		previewSurface.setLayoutParams(lp);
		cropImageView.setLayoutParams(lp);
		freezeView.setLayoutParams(lp);

		ViewGroup.LayoutParams buttonLp = takePictureButton.getLayoutParams();

		// The shutter takes the height left below the preview less a 48dp margin, e.g. 1920 − 1440
		// = 480 px minus that margin; the button is then made square.
		buttonLp.width = screenSize.y - lp.height
				- DisplayUtil.dip2px(context, 48);
		buttonLp.height = buttonLp.width;
		takePictureButton.setLayoutParams(buttonLp);

		// The progress ring reuses the shutter's params so it overlays the button exactly.
		progressView.setLayoutParams(buttonLp);
	}

	/*
	 * 裁剪当前帧
	 */
	private void cropCurrentFrame() {
		// Skips cropping once the activity is finishing, since its views are being torn down.
		if (isFinishing())
			return;
		CropFrameTask task = new CropFrameTask(this);

		task.crop();

	}

	/*
	 * 打开摄像头后回调
	 */
	@Override
	public void cameraHasOpened(int cameraFacing) {
		this.cameraFacing = cameraFacing;
		// Hides the freeze view so the new live preview is visible.
		freezeView.setVisibility(View.GONE);
		SurfaceHolder holder = previewSurface.getHolder();
		cameraManager.doStartPreview(holder, cameraFacing);

		// A fresh preview is never mid-shot, so the shooting flag is reset and passed to the crop
		// view.
		isShooting = false;
		cropImageView.setIsShooting(isShooting);
		Logger.e(TAG, "handler = " + cameraHandler);
		// Camera switches and surface destruction null the handler, so a reopen after those
		// creates a new one; otherwise the existing handler gets a re_preview message.
		if (cameraHandler == null) {
			cameraHandler = new CameraHandler(this);
		} else {
			Message msg = cameraHandler.obtainMessage();
			msg.what = R.id.re_preview;
			msg.sendToTarget();
		}
		// Shape modes crop the new frame right away; custom mode instead clears the drawn points
		// and redraws, so the user must draw again.
		if (!cropImageView.customMode){
			cropCurrentFrame();
		}
		else{
			customCropView.points.clear();
			cropImageView.invalidate();
		}
	}

	/*
	 * 切换至圆形
	 */
	public void chooseCircle() {
		// Highlights the center label and indicator and resets the other two to the plain colors.
		modeLeftLabel.setTextColor(getResources().getColor(R.color.white));
		modeLeftIndicator.setBackgroundColor(getResources().getColor(
				R.color.camera_page_common_bg_color));

		modeCenterLabel.setTextColor(getResources().getColor(
				R.color.shoot_mode_text_color));
		modeCenterIndicator.setBackgroundColor(getResources().getColor(
				R.color.shoot_mode_text_color));

		modeRightLabel.setTextColor(getResources().getColor(R.color.white));
		modeRightIndicator.setBackgroundColor(getResources().getColor(
				R.color.camera_page_common_bg_color));

		currentMode = CameraMode.CIRCLE;
		cropImageView.customMode = false;

		// Shows the circle guide again unless it was dismissed before, reusing the animator if one
		// exists.
		if (!SharedPrefsUtil.getBoolean(context,
	"has_shown_circle_guide", false)) {

			circleShapeGuide.setVisibility(View.VISIBLE);

			circleGuideShown = true;
			if (guideAnimator != null){
				guideAnimator.start();
			}else{
				startGuideAnimation();
			}

		}

		// Pauses and hides the custom guide if it was ever created.
		if (customGuideGif != null){
			customGuideGif.setPaused(true);
			customShapeGuide.setVisibility(View.GONE);
			customGuideShown=false;
		}
		cropCurrentFrame();
	}

	/*
	 * 切换至自定义模式
	 */
	public void chooseCustom() {
		modeLeftLabel.setTextColor(getResources().getColor(R.color.white));
		modeLeftIndicator.setBackgroundColor(getResources().getColor(
				R.color.camera_page_common_bg_color));

		modeCenterLabel.setTextColor(getResources().getColor(R.color.white));
		modeCenterIndicator.setBackgroundColor(getResources().getColor(
				R.color.camera_page_common_bg_color));

		modeRightLabel.setTextColor(getResources().getColor(
				R.color.shoot_mode_text_color));
		modeRightIndicator.setBackgroundColor(getResources().getColor(
				R.color.shoot_mode_text_color));

		currentMode = CameraMode.CUSTOM;

		// Removes the current crop shape before attaching a new CustomCropView, so points from any
		// earlier custom session are dropped.
		cropImageView.remove();
		cropImageView.customMode = true;

		customCropView = new CustomCropView(cropImageView);
		cropImageView.addCustomView(customCropView);

		// The swipe guide GIF is looked up and loaded only the first time; later calls just
		// unpause it.
		boolean hasShown = SharedPrefsUtil.getBoolean(context,
				"has_shown_custom_guide", false);
		if (!hasShown) {
			customShapeGuide.setVisibility(View.VISIBLE);
			if (customGuideGif == null) {
				customGuideGif = (GifView) findViewById(R.id.custom_shape_guide);
				customGuideGif
						.setMovieResource(R.raw.ani_swipe_area_guide);
			} else {
				customGuideGif.setPaused(false);
			}

			// Only one guide is shown at a time, so the circle animation is cancelled.
			circleGuideShown = false;
			if (guideAnimator != null)
				guideAnimator.cancel();

			customGuideShown = true;
		}
	}

	/*
	 * 切换至方形模式
	 */
	public void chooseSquare() {

		// Highlights the left label and indicator and resets the center and right ones.
		modeLeftLabel.setTextColor(getResources().getColor(
				R.color.shoot_mode_text_color));
		modeLeftIndicator.setBackgroundColor(getResources().getColor(
				R.color.shoot_mode_text_color));

		modeCenterLabel.setTextColor(getResources().getColor(R.color.white));
		modeCenterIndicator.setBackgroundColor(getResources().getColor(
				R.color.camera_page_common_bg_color));

		modeRightLabel.setTextColor(getResources().getColor(R.color.white));
		modeRightIndicator.setBackgroundColor(getResources().getColor(
				R.color.camera_page_common_bg_color));
		currentMode = CameraMode.SQUARE;
		cropImageView.customMode = false;

		// Square mode shows no guide, so both the custom GIF and the circle animation are stopped.
		if (customGuideGif != null) {
			customGuideGif.setPaused(true);
			customShapeGuide.setVisibility(View.GONE);
			customGuideShown=false; 
		}

		circleGuideShown = false;

		if (guideAnimator != null)
			guideAnimator.cancel();
		cropCurrentFrame();
	}

	/*
	 * 关闭圆形引导信息
	 */
	public void closeCircleShapeGuide() {
		// The guide view is hidden only if the animator was created; the preference below is
		// written either way.
		if (guideAnimator != null) {
			circleGuideShown = false;
			guideAnimator.end();
			circleShapeGuide.setVisibility(View.GONE);
		}

		// Storing the flag stops initViews and chooseCircle from showing this guide again.
		if (!SharedPrefsUtil.getBoolean(context,
	"has_shown_circle_guide", false)) {
			SharedPrefsUtil.putBoolean(context,
	"has_shown_circle_guide", true);
		}
	}


	public void closeCustomShapeGuide() {
		if (customGuideGif != null) {
			customGuideGif.setPaused(true);
			customShapeGuide.setVisibility(View.GONE);
			customGuideShown = false;
		}

		// Storing the flag stops chooseCustom from showing the guide again; the shutter button can
		// still show it when no area was drawn.
		if (!SharedPrefsUtil.getBoolean(context,
	"has_shown_custom_guide",
				false)) {
			SharedPrefsUtil.putBoolean(context,
	"has_shown_custom_guide",
					true);
		}
	}

	public CropViewHelper getCropView() {
		// cachedCropView is not assigned in this class, so each call here builds a new helper
		// around cropImageView.
		return cachedCropView != null ? cachedCropView
				: new CropViewHelper(cropImageView);
	}

	public CameraMode getCurrCameraMode() {
		return currentMode;
	}

	public CustomCropView getCustomCropView() {
		// If custom mode was never entered, returns a new view that this getter does not add to
		// cropImageView.
		return customCropView != null ? customCropView : new CustomCropView(
				cropImageView);
	}

	public Point getFrame() {
		// Null until adjustPreviewLayout runs in onCreate; afterwards holds the preview size in
		// pixels.
		return frameSize;
	}

	public CameraFreezeView getFreezeView() {
		return freezeView;
	}

	/*
	 * 获取handler对象
	 */
	public CameraHandler getHandler() {
		return cameraHandler;
	}

	/*
	 * 获取进度对象
	 */
	public CustomRoundView getProgressView() {
		return progressView;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}


	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_close_camera: {
			// Closing is ignored while a shot is in progress.
			if (!isShooting) {  
				AppManager.getInstance().exit();
			}
		}
			break;

		case R.id.btn_change_camera: {
			// ClickGuard rejects rapid repeat taps so the camera is not reopened while a stop and
			// open is still running.
			if (isShooting || clickFilter.isFastClick())
				return;

			useFrontCamera = !useFrontCamera;

			cameraManager.doStopCamera();

			// Pending messages are removed and the handler dropped so cameraHasOpened creates a
			// fresh one for the new camera.
			if (cameraHandler != null) {
				cameraHandler.removeCallbacksAndMessages(null);
				cameraHandler = null;
			}

			int facing = useFrontCamera ? CameraInfo.CAMERA_FACING_FRONT
					: CameraInfo.CAMERA_FACING_BACK;

			cameraManager.doOpenCamera(this, facing);
			// With the front camera, movement no longer triggers refocus and focus is marked
			// successful at once; the back camera resumes listening to the accelerometer.
			if (useFrontCamera) {
				unRegisterSensor();
				cameraManager.getPreviewCallback().setFocusSuccess(true);
			} else {
				sensorManager.registerListener(this, accelerometer,
						SensorManager.SENSOR_DELAY_UI);
			}

		}
			break;

		case R.id.btn_take_picture: {
			if (!isShooting) {
				if (currentMode == CameraMode.CUSTOM){
					// In custom mode with no drawn points there is no area to capture, so the
					// swipe guide is shown (if not already) and no shot starts.
					if (customCropView.points.size()==0){
						if (!customGuideShown) {
							customShapeGuide.setVisibility(View.VISIBLE);
							if (customGuideGif == null) {
								customGuideGif = (GifView) findViewById(R.id.custom_shape_guide);
								customGuideGif
										.setMovieResource(R.raw.ani_swipe_area_guide);
							} else {
								customGuideGif.setPaused(false);
							}
							customGuideShown = true;
						}
						return;
					}

				}	

				// Stops motion-driven refocusing and locks focus before the capture begins.
				unRegisterSensor();
				cameraManager.fixFocus();
				if (circleGuideShown) {
					circleGuideShown = false;
					if (guideAnimator != null) {
						guideAnimator.cancel();
					}
				}
				// The preview callback receives the mode and facing; isShooting is set afterwards
				// and then blocks further input.
				cameraManager.getPreviewCallback().startShoot(currentMode, cameraFacing);
				isShooting = true;
				progressView.setVisibility(View.VISIBLE);
			}
			// Runs even when already shooting, keeping the crop view's flag in step with the
			// activity's.
			cropImageView.setIsShooting(isShooting);
		}
			break;

		case R.id.tv_camera_mode_l1:
			// Each label does nothing if its mode is already active or a shot is running.
			if (isShooting || currentMode == CameraMode.SQUARE)
				return;
			chooseSquare();
			break;

		case R.id.tv_camera_mode:
			if (isShooting || currentMode == CameraMode.CIRCLE)
				return;
			chooseCircle();
			break;

		case R.id.tv_camera_mode_r1:
			if (isShooting || currentMode == CameraMode.CUSTOM)
				return;
			chooseCustom();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_main_layout);

		// The camera manager is shared by instance and told about this activity before any surface
		// callbacks can open the camera.
		cameraManager = CameraManager.getInstance(getApplicationContext());
		cameraManager.setActivity(this);

		useFrontCamera = false;
		initViews();
		// Must run after initViews, which looks up the views this sizes.
		adjustPreviewLayout();
		SurfaceHolder holder = previewSurface.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);// Surface对象格式
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering here means surfaceCreated opens the camera once the preview surface is
		// ready.
		holder.addCallback(this);
		sensorHelper = new SensorHelper(this, this);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Analytics.sendGAAllMsgEvent("Shoot video", "Enter preview screen",
				null,null);

		AppManager.getInstance().addActivity(this);
	}

	/*
	 * 销毁activity 
	 */
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		AppManager.getInstance().remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both sensor sources stop while paused; onResume restarts them.
		sensorHelper.disable();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorHelper.enable();
		// The accelerometer is re-registered only for the back camera, matching the camera switch
		// logic.
		if (!useFrontCamera)
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Per-axis accelerometer change, in m/s², above which the device counts as moved.
	 */
	private static final float   MAX_DIFF     = 0.5f;
	private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
	

	@Override
	public void onSensorChanged(SensorEvent event) {

		float [] value = event.values;
		float xTmp = value[0];
		float yTmp = value[1];
		float zTmp = value[2];
		if (!sensorInitialized) {
			lastSensorX = xTmp;
			lastSensorY = yTmp;
			lastSensorZ = zTmp;
			sensorInitialized = true;
		}
		// Each axis is compared with the previous event, e.g. x going from 0.2 to 0.9 gives 0.7,
		// which exceeds 0.5 and resets focus.
		float diffX = Math.abs(lastSensorX - xTmp);
		float diffY = Math.abs(lastSensorY - yTmp);
		float diffZ = Math.abs(lastSensorZ - zTmp);

		if (diffX > MAX_DIFF) {
			// focusStable is static and only cleared here; a moved axis marks focus as failed and
			// asks the camera to autofocus again.
			focusStable = false;
			cameraManager.getPreviewCallback().setFocusSuccess(false);
			cameraManager.setCameraFocus(autoFocusCallback);
		}
		if (diffY > MAX_DIFF) {
			focusStable = false;
			cameraManager.getPreviewCallback().setFocusSuccess(false);
			cameraManager.setCameraFocus(autoFocusCallback);
		}
		if (diffZ > MAX_DIFF) {
			focusStable = false;
			cameraManager.getPreviewCallback().setFocusSuccess(false);
			cameraManager.setCameraFocus(autoFocusCallback);
		}

		// Last readings always advance, so only change between consecutive events counts, not
		// drift from a fixed start.
		lastSensorX = xTmp;
		lastSensorY = yTmp;
		lastSensorZ = zTmp;

	}

	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false while shooting leaves touches to the view's own handling, so no swipe or
		// tap changes mode.
		if (isShooting)
			return false;

		if(event.getAction()==MotionEvent.ACTION_DOWN){//点下屏幕时的座标
			touchDownX = event.getX();
			touchDownY = event.getY();
		}

		if(event.getAction()==MotionEvent.ACTION_UP){//松动屏幕的座标
			touchUpX = event.getX();
			touchUpY = event.getY();

			// A horizontal move over 50 px steps one mode along square, circle, custom; e.g. down
			// at x 100 and up at x 200 moves circle to custom, while custom stays custom.
			if(touchUpX-touchDownX>50){
				if (currentMode == CameraMode.CIRCLE){
					chooseCustom();
				}else if (currentMode == CameraMode.SQUARE){
					chooseCircle();
				}
				Logger.e(TAG, "onTouchEvent...向←滑");

			}else if(touchDownX-touchUpX>50){
				if (currentMode == CameraMode.CIRCLE){
					chooseSquare();
				}else if (currentMode == CameraMode.CUSTOM){
					chooseCircle();
				}
				Logger.e(TAG, "onTouchEvent...向→滑");

			}else if (v instanceof TextView){
				//切换
				onClick(v);
			}

		}
		// Consumes every event, including ACTION_DOWN, so this listener also receives the matching
		// ACTION_UP.
		return true;
	}

	/**
	 * Lets other classes end or start the shooting state and keep the crop view's flag in step.
	 */
	public void setIsShooting(boolean isShooting) {
		this.isShooting = isShooting;
		cropImageView.setIsShooting(isShooting);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.i(TAG, "surfaceChanged...");

	}

	@Override
	@SuppressLint("InlinedApi")
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.i(TAG, "surfaceCreated...");

		// Opens whichever camera was last selected, so after the surface is recreated the user's
		// choice is kept.
		int cameraFacing = useFrontCamera ? CameraInfo.CAMERA_FACING_FRONT
				: CameraInfo.CAMERA_FACING_BACK;
		cameraManager.doOpenCamera(this, cameraFacing);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.i(TAG, "surfaceDestroyed...");
		// Stops the camera and clears queued handler messages so nothing acts on a surface that no
		// longer exists.
		cameraManager.doStopCamera(); 

		if (cameraHandler != null) {
			cameraHandler.removeCallbacksAndMessages(null);
			cameraHandler = null;
		}
	}

	/**
	 * Only the accelerometer listener is removed here; sensorHelper stays enabled until onPause.
	 */
	public void unRegisterSensor(){
		sensorManager.unregisterListener(this);
	}

}
