/*
 * Plays the video the editor just saved, over a cover that BlurCoverRunnable prepares off the UI
 * thread, and runs its share and publish buttons. The player is tied to the TextureView's surface
 * as in the album screen: a new MediaPlayer per surface, prepared by DisplayVideoPrepareThread and
 * released by releasePlayer. Facebook login results flow from onActivityResult through
 * callbackManager to FacebookLoginCallback. Publishing is a chain: the Publish tap starts the
 * multipart upload, DisplayVideoUploadHandler receives the id, uploadVideo posts the publish
 * request, and PublishResponseHandler finishes, keeping the record in publishedVideoStore.
 */
package com.dradavan.camera.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.dradavan.camera.R;
import com.dradavan.camera.common.ShareTarget;
import com.dradavan.camera.common.VideoSizeOption;
import com.dradavan.camera.helper.ClickGuard;
import com.dradavan.camera.manager.CollectDatabase;
import com.dradavan.camera.net.http.HttpHelper;
import com.dradavan.camera.statistics.Analytics;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.camera.util.ToastUtil;
import com.dradavan.camera.view.GifView;
import com.dradavan.camera.view.ShareDialog;

import java.util.Arrays;

/**
 * Shows the video the GIF editor just saved ("video_path") looping over its blurred cover
 * ("COVER_PATH"), shares it (Facebook through the share dialog after login; Twitter, Instagram
 * and the system chooser with a watermarked copy) and publishes it: the file is uploaded first
 * (DisplayVideoUploadRequest), then uploadVideo publishes the returned id with the video's size
 * ("KEY_IS_HENGPING" tells landscape), and PublishResponseHandler keeps the local record.
 */
public class DisplayVideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

	/**
	 * Null or empty skips every watermark share, though each still sends its analytics event.
	 */
	String videoPath;
	String coverPath;
	/**
	 * A missing extra gives false, which becomes the size option passed to the publish requests.
	 */
	private boolean landscape;
	/**
	 * These package-private fields are reached by the helper objects this activity passes itself
	 * to.
	 */
	ImageView coverImageView;
	MediaPlayer mediaPlayer;
	Surface surface;
	/**
	 * Current size of the video view, compared by DisplayVideoPrepareThread with the video's size.
	 */
	int viewWidth;
	int viewHeight;
	/**
	 * Set only when onPause stopped a playing video, so onResume restarts nothing else.
	 */
	private boolean pausedInBackground;
	private TextureView videoView;
	private View videoArea;
	ShareDialog shareDialog;
	TextView publishButton;
	GifView publishProgressView;
	/** Where PublishResponseHandler keeps the published video. */
	CollectDatabase publishedVideoStore;
	private View backButton, facebookButton, twitterButton, instagramButton, othersButton;
	private ClickGuard twitterClickGuard, instagramClickGuard;
	/**
	 * Created here and registered with LoginManager below; it receives login results only through
	 * the forwarding in onActivityResult.
	 */
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_video_layout);
		videoPath = getIntent().getStringExtra("video_path");
		coverPath = getIntent().getStringExtra("COVER_PATH");
		landscape = getIntent().getBooleanExtra("KEY_IS_HENGPING", false);

		coverImageView = (ImageView) findViewById(R.id.display_video_cover);
		videoArea = findViewById(R.id.display_video_area);
		videoView = (TextureView) findViewById(R.id.media_player);
		backButton = findViewById(R.id.display_video_back);
		facebookButton = findViewById(R.id.link_to_facebook);
		twitterButton = findViewById(R.id.link_to_twitter);
		instagramButton = findViewById(R.id.link_to_instagram);
		othersButton = findViewById(R.id.link_to_others);
		publishButton = (TextView) findViewById(R.id.display_video_publish);
		publishProgressView = (GifView) findViewById(R.id.display_video_publish_progress);
		publishProgressView.setMovieResource(R.raw.publish_progress);
		backButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		othersButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);

		twitterClickGuard = new ClickGuard();
		instagramClickGuard = new ClickGuard();
		shareDialog = new ShareDialog();
		publishedVideoStore = new CollectDatabase(context);
		callbackManager = CallbackManager.Factory.create();
		// Registered once per activity; the callback holds this activity to open the share dialog
		// after a successful login.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));

		videoView.setSurfaceTextureListener(this);
		// The cover is processed on its own thread, so onCreate returns without waiting for it.
		new Thread(new BlurCoverRunnable(this)).start();
		Analytics.sendGAAllMsgEvent("Active", "Enter Video Screen", null, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pausedInBackground = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedInBackground && mediaPlayer != null) {
			mediaPlayer.start();
		}
		pausedInBackground = false;
	}

	@Override
	protected void onDestroy() {
		// Releases the player even if the surface callback has not run; releasePlayer skips fields
		// that are already null.
		releasePlayer();
		super.onDestroy();
	}

	/**
	 * The Facebook login answer arrives here and goes on to FacebookLoginCallback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the Facebook login result would never reach
		// FacebookLoginCallback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A new player for each surface: DisplayVideoPrepareThread sets the surface and the file and
	 * prepares it, DisplayVideoPreparedListener starts and loops it.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// The surface size is kept until adjustVideoSize replaces it with the fitted video size.
		viewWidth = width;
		viewHeight = height;
		surface = new Surface(surfaceTexture);
		// The listeners are attached before the thread prepares the player, so no callback is
		// missed.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new DisplayVideoPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new DisplayVideoCompletionListener(this));
		mediaPlayer.setOnErrorListener(new DisplayVideoErrorListener(this));
		new DisplayVideoPrepareThread(this).start();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning true lets the TextureView release the SurfaceTexture itself once the player
		// and Surface are gone.
		releasePlayer();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			// The player goes before the Surface it draws into.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	/**
	 * Fits the video view into its area with the video's aspect ratio. Runs on the UI thread once
	 * the player is prepared.
	 */
	final void adjustVideoSize() {
		// The player may have been released before this posted call runs.
		if (mediaPlayer == null) {
			return;
		}
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		// A zero size (no video track, or size not yet known) would make the scale infinite, so
		// the view is left as it is.
		if (videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		// The smaller ratio keeps the whole video inside the area. For example, a 1080x1200 area
		// and a 720x1280 video give min(1.5, 0.9375) = 0.9375, so the view becomes 675x1200.
		float scale = Math.min((float) videoArea.getWidth() / videoWidth, (float) videoArea.getHeight() / videoHeight);
		viewWidth = Math.round(videoWidth * scale);
		viewHeight = Math.round(videoHeight * scale);
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		params.width = viewWidth;
		params.height = viewHeight;
		videoView.setLayoutParams(params);
		Logger.i("video view resized to " + viewWidth + "x" + viewHeight);
	}

	/**
	 * Second step of publishing, after the upload gave the video's id.
	 */
	final void uploadVideo(String id, VideoSizeOption size, String path) {
		// The path is passed to the handler but not to the request, which only needs the id and
		// the size.
		HttpHelper.requestPost(new PublishVideoRequest(this, id, size), new PublishResponseHandler(this, id, size, path));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == facebookButton) {
			// Without a login, FacebookLoginCallback opens the dialog once the login succeeds.
			if (MainActivity.isFacebookLoggedIn()) {
				// Guards against opening a second dialog on repeated taps.
				if (!shareDialog.isShowing()) {
					shareDialog.showDialog(this, videoPath, ShareTarget.FACEBOOK);
				}
			} else {
				// The result returns through onActivityResult; the analytics event below is sent
				// whether or not a login was needed.
				LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Video screen", "Facebook", null);
		} else if (v == twitterButton) {
			if (!CommonUtils.isPackageAlreadyInstalled(context, "com.twitter.android")) {
				if (!twitterClickGuard.isFastClick()) {
					ToastUtil.show(context, R.string.share_toast_no_twitter_installed, false, false);
				}
				return;
			}
			if (!TextUtils.isEmpty(videoPath)) {
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				// Each share target gets its own callback, but all of them write to the same
				// watermarkShare.mp4 path.
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new TwitterWatermarkCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Video screen", "Twitter", null);
		} else if (v == instagramButton) {
			if (!CommonUtils.isPackageAlreadyInstalled(context, "com.instagram.android")) {
				if (!instagramClickGuard.isFastClick()) {
					ToastUtil.show(context, R.string.share_toast_no_instagram_installed, false, false);
				}
				return;
			}
			if (!TextUtils.isEmpty(videoPath)) {
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new InstagramWatermarkCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Video screen", "Instagram", null);
		} else if (v == othersButton) {
			if (!TextUtils.isEmpty(videoPath)) {
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new DisplayVideoShareCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Video screen", "More", null);
		} else if (v == publishButton) {
			// The button stays disabled while publishing; PublishResponseHandler sets its final
			// state and hides the progress.
			publishButton.setEnabled(false);
			// The progress animation is shown and unpaused for the whole two-step publish.
			publishProgressView.setVisibility(View.VISIBLE);
			publishProgressView.setPaused(false);
			// Chosen from the landscape extra before the upload, and carried through both
			// requests.
			VideoSizeOption size = VideoSizeOption.of(landscape);
			// First step only: the upload handler gets the size and the path so it can call
			// uploadVideo with the returned id.
			HttpHelper.requestMultipart(new DisplayVideoUploadRequest(this, videoPath),
					new DisplayVideoUploadHandler(this, size, videoPath));
			// Logged when publishing starts, whatever its outcome.
			Analytics.sendGAAllMsgEvent("Publish video", "Publish video in Video screen", null, null);
		}
	}
}
