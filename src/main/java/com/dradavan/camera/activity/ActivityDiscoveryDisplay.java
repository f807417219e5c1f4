/*
 * Plays one Discovery video on a SurfaceView and offers Back and a watermarked Twitter share.
 * onCreate builds the MediaPlayer, sets its listeners and starts an asynchronous prepare. The
 * SurfaceHolder callbacks attach and detach the display as the surface comes and goes, separately
 * from preparation. onPause and onResume restart playback only when this activity paused it.
 * onDestroy releases the player and clears the field, so the surface callbacks skip it afterwards.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.helper.ClickGuard;
import com.dradavan.camera.statistics.Analytics;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.camera.util.ToastUtil;

/**
 * Shows one Discovery video full screen, looping, and shares it to Twitter after the watermark.
 * Opened with "video_path" (the cached file, null when the video is not downloaded yet: then it
 * plays from the server) and "KEY_VID" (its mediaId).
 */
public class ActivityDiscoveryDisplay extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Null or empty means there is no local copy: playback streams from the URL built from
	 * videoId, and the Twitter button only sends its analytics event.
	 */
	String videoPath;
	String videoId;
	MediaPlayer mediaPlayer;
	private View backButton;
	private View twitterButton;
	private ClickGuard twitterClickGuard;
	/**
	 * Set only when onPause finds the player playing, so a video that is still preparing is not
	 * started by onResume.
	 */
	private boolean pausedByActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_display);
		videoPath = getIntent().getStringExtra("video_path");
		videoId = getIntent().getStringExtra("KEY_VID");

		backButton = findViewById(R.id.discovery_display_back);
		twitterButton = findViewById(R.id.discovery_display_twitter);
		backButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		twitterClickGuard = new ClickGuard();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.discovery_display_surface);
		surfaceView.getHolder().addCallback(this);

		mediaPlayer = new MediaPlayer();
		// The listeners are set before prepareAsync, so the prepared and error callbacks cannot
		// fire before they exist.
		mediaPlayer.setOnPreparedListener(new DiscoveryVideoPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new DiscoveryCompletionListener(this));
		mediaPlayer.setOnErrorListener(new ErrorResetListener(this));
		try {
			// TextUtils.isEmpty covers both null and "", so either one makes the player stream
			// from the server.
			mediaPlayer.setDataSource(TextUtils.isEmpty(videoPath) ? CommonUtils.formVideoDownUrl(videoId) : videoPath);
			// Returns at once; the prepared listener runs later, and the surface may be attached
			// before or after that.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A failure is only logged, and the screen stays open without a video.
			Logger.e("ActivityDiscoveryDisplay", "cannot play " + videoPath + ": " + e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pausedByActivity = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedByActivity) {
			pausedByActivity = false;
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset below keep a second release from reaching a player that is
		// already released.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			// The surface is about to go away, so the player is detached from it here.
			mediaPlayer.setDisplay(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == twitterButton) {
			// As on the home screen: a missing Twitter app only shows a toast; otherwise the
			// watermarked copy is shared by ShareCallback once FFmpeg has written it.
			if (!CommonUtils.isPackageAlreadyInstalled(context, "com.twitter.android")) {
				if (!twitterClickGuard.isFastClick()) {
					ToastUtil.show(context, R.string.share_toast_no_twitter_installed, false, false);
				}
				return;
			}
			if (!TextUtils.isEmpty(videoPath)) {
				// Every tap uses the same output path under the app's mp4 folder.
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new ShareCallback(this, path));
			}
			// Sent once the Twitter app is present, even when there is no local file to share.
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Display screen", "Twitter", null);
		}
	}
}
