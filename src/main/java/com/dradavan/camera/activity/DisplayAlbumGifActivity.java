/*
 * Plays a My Space video on a TextureView and handles its share, publish and delete buttons. The
 * player follows the TextureView's surface: onSurfaceTextureAvailable builds a Surface and a
 * MediaPlayer and hands them to VideoPlaybackThread. onSurfaceTextureDestroyed and onDestroy both
 * go through releasePlayer, which nulls the fields, so whichever runs second does nothing.
 * videoViewWidth and videoViewHeight start as the surface size and are replaced by resizeVideoView
 * once the video's own size is known. pausedInBackground makes onResume restart only playback that
 * onPause stopped.
 */
package com.dradavan.camera.activity;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.helper.ClickGuard;
import com.dradavan.camera.net.http.ApiResponseHandler;
import com.dradavan.camera.net.http.HttpHelper;
import com.dradavan.camera.net.model.ResponseVideoUpload;
import com.dradavan.camera.statistics.Analytics;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.camera.util.ToastUtil;

/**
 * Shows one video of My Space: an album video or a favourite, as the extra "video_stem_from"
 * ("my_album" or "my_favorites") says; "img_item_filepath" is the video file. The video loops on
 * the TextureView (VideoPlaybackThread prepares it, GifPreparedListener starts it). Instagram and
 * More share a watermarked copy; Publish uploads the video (album videos only). Delete asks first
 * and then finishes with RESULT_OK: the calling fragment deletes the file or the favourite.
 */
public class DisplayAlbumGifActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

	/**
	 * Null before the surface exists and after releasePlayer; package-private so the thread and
	 * listeners built with this activity can reach it.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Wraps the TextureView's SurfaceTexture for the player, and is released together with it.
	 */
	Surface surface;
	String videoPath;
	/**
	 * Current size of the video view, compared by VideoPlaybackThread with the video's size.
	 */
	int videoViewWidth;
	int videoViewHeight;
	private boolean fromAlbum;
	private boolean pausedInBackground;
	private TextureView videoView;
	private View videoArea;
	private View backButton, deleteButton, instagramButton, othersButton, uploadButton;
	private ClickGuard instagramClickGuard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_album_gif_layout);
		videoPath = getIntent().getStringExtra("img_item_filepath");
		// A missing extra gives false, so the screen is then treated as a favourite: the My
		// Favorites title and no Publish button.
		fromAlbum = "my_album".equals(getIntent().getStringExtra("video_stem_from"));

		TextView title = (TextView) findViewById(R.id.custom_title_name);
		title.setText(fromAlbum ? R.string.title_my_album : R.string.title_my_favorites);
		videoArea = findViewById(R.id.album_display_video_area);
		videoView = (TextureView) findViewById(R.id.media_player);
		backButton = findViewById(R.id.album_display_back);
		deleteButton = findViewById(R.id.album_display_delete);
		instagramButton = findViewById(R.id.link_to_instagram);
		othersButton = findViewById(R.id.link_to_others);
		uploadButton = findViewById(R.id.album_display_upload);
		// A favourite is somebody else's published video, so only album videos can be published.
		uploadButton.setVisibility(fromAlbum ? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		othersButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		instagramClickGuard = new ClickGuard();
		videoView.setSurfaceTextureListener(this);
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
		// The player may have been released while in the background, because the surface was
		// destroyed, so it is checked as well as the flag.
		if (pausedInBackground && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// Cleared even when nothing was restarted, so a stale flag cannot start a later player.
		pausedInBackground = false;
	}

	@Override
	protected void onDestroy() {
		// Releases the player before the base class tears the activity down; a second call after
		// the surface callback is harmless.
		releasePlayer();
		super.onDestroy();
	}

	/**
	 * A new player for each surface: VideoPlaybackThread sets the surface and the file and
	 * prepares it, the listeners start and loop it.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		videoViewWidth = width;
		videoViewHeight = height;
		surface = new Surface(surfaceTexture);
		// A fresh player for each new surface; the previous one was released when its surface was
		// destroyed.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new GifPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new GifCompletionListener(this));
		mediaPlayer.setOnErrorListener(new GifErrorListener(this));
		// Setting the data source and preparing happen on this thread, off the UI thread.
		new VideoPlaybackThread(this).start();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		videoViewWidth = width;
		videoViewHeight = height;
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		releasePlayer();
		// Returning true lets the TextureView release the SurfaceTexture itself; nothing renders
		// into it after this.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	private void releasePlayer() {
		// The player is released before its Surface, so it never renders into a Surface that is
		// already released.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	/**
	 * Fits the video view into the area between the bars with the video's aspect ratio. Runs on
	 * the UI thread once the player is prepared.
	 */
	final void resizeVideoView() {
		// The player may already be released by the time this posted call runs.
		if (mediaPlayer == null) {
			return;
		}
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		// MediaPlayer reports 0 when there is no video track or the size is not yet known, and
		// dividing by it would give an infinite scale.
		if (videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		// The smaller ratio fits both sides. For example, a 1080x1500 area and a 480x640 video
		// give min(2.25, 2.34375) = 2.25, so the view becomes 1080x1440.
		float scale = Math.min((float) videoArea.getWidth() / videoWidth,
				(float) videoArea.getHeight() / videoHeight);
		videoViewWidth = Math.round(videoWidth * scale);
		videoViewHeight = Math.round(videoHeight * scale);
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		params.width = videoViewWidth;
		params.height = videoViewHeight;
		videoView.setLayoutParams(params);
		Logger.i("video view resized to " + videoViewWidth + "x" + videoViewHeight);
	}

	@Override
	public void onClick(View v) {
		// Analytics label, computed once for whichever share button was tapped.
		String screen = fromAlbum ? "Share video in My Album screen" : "Share video in My Favorites screen";
		if (v == backButton) {
			finish();
		} else if (v == deleteButton) {
			// Only the positive button sets RESULT_OK; Cancel just dismisses the dialog, so
			// leaving later returns the default RESULT_CANCELED.
			CommonUtils.commonShowAlert(context, R.string.delete, R.string.delete_video_message, R.string.delete,
					R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(RESULT_OK);
							finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (v == instagramButton) {
			if (!CommonUtils.isPackageAlreadyInstalled(context, "com.instagram.android")) {
				if (!instagramClickGuard.isFastClick()) {
					ToastUtil.show(context, R.string.share_toast_no_instagram_installed, false, false);
				}
				return;
			}
			// Without a path nothing is watermarked, but the analytics event is still sent.
			if (!TextUtils.isEmpty(videoPath)) {
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new InstagramShareCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", screen, "Instagram", null);
		} else if (v == othersButton) {
			if (!TextUtils.isEmpty(videoPath)) {
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				// The same output path is used for all share targets; the callback receives it to
				// share the finished copy.
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new SystemShareCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", screen, "More", null);
		} else if (v == uploadButton) {
			// Both response paths below cancel this loading indicator.
			AppUtils.showLoading(this);
			HttpHelper.requestMultipart(new GifUploadRequest(this, videoPath),
					new ApiResponseHandler<ResponseVideoUpload>() {
						@Override
						public void handleResponse(Object response) {
							// Success only shows a toast; the button stays usable, so another tap
							// uploads again.
							AppUtils.cancelLoading();
							ToastUtil.show(context, R.string.posted, false, false);
						}

						@Override
						public void handleServerError(int errorCode, String errorMsg) {
							AppUtils.cancelLoading();
							Logger.e("Publish", "upload handleServerError! errCode=" + errorCode + ", errMsg=" + errorMsg);
							ToastUtil.show(context, R.string.upload_failed, false, false);
						}
					});
		}
	}
}
