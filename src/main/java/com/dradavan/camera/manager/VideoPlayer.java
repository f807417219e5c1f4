package com.dradavan.camera.manager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;

/**
 * Plays one feed row's video, looping, on the row's TextureView. A video not in the video cache is
 * first downloaded through the DownloadQueue. Every event goes to the MediaCallback of the latest
 * init. Use it on the main thread.
 */
public class VideoPlayer implements DownloadQueue.DownloadListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {

	/**
	 * A row bound during a fling starts its work this much later, so rows that only fly past do not
	 * download.
	 */
	private static final int FLING_DELAY = 300;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable delayedStart = new Runnable() {
		@Override
		public void run() {
			start();
		}
	};

	private String url;
	private TextureView textureView;
	private MediaCallback callback;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	/** The queue of the running download, or null. */
	private DownloadQueue downloadQueue;
	private boolean prepared;
	private boolean failed;

	public VideoPlayer(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Binds the player to url on textureView. The same video bound again goes on as it is (a
	 * playing one reports onPlaying(true)); another video stops the current one and starts.
	 */
	public void init(String url, TextureView textureView, MediaCallback callback, boolean isFling) {
		this.callback = callback;
		if (textureView != this.textureView) {
			if (this.textureView != null) {
				this.textureView.setSurfaceTextureListener(null);
			}
			this.textureView = textureView;
			textureView.setSurfaceTextureListener(this);
			if (textureView.isAvailable()) {
				onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(),
						textureView.getHeight());
			}
		}
		if (url.equals(this.url) && !failed) {
			if (prepared) {
				callback.onPlaying(true);
			} else if (!isFling && downloadQueue == null && mediaPlayer == null) {
				handler.removeCallbacks(delayedStart);
				start();
			}
			return;
		}
		stop();
		this.url = url;
		if (isFling) {
			handler.postDelayed(delayedStart, FLING_DELAY);
		} else {
			start();
		}
	}

	/**
	 * Starts the bound video again after an error.
	 */
	public void reTry() {
		if (url != null) {
			stop();
			start();
		}
	}

	/**
	 * Stops and frees everything; the player can be bound again with init.
	 */
	public void release() {
		stop();
		url = null;
		if (textureView != null) {
			textureView.setSurfaceTextureListener(null);
			textureView = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	private void start() {
		failed = false;
		String path = CommonUtils.getMediaLocalPathViaUrl(url, context);
		if (path != null) {
			play(path);
		} else {
			downloadQueue = DownloadQueue.getInsatance(context);
			downloadQueue.download(url, this);
		}
	}

	private void stop() {
		handler.removeCallbacks(delayedStart);
		if (downloadQueue != null) {
			downloadQueue.cancel(url, this);
			downloadQueue = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	private void play(String path) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.setLooping(true);
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.e("VideoPlayer", "cannot play " + path + ": " + e);
			fail();
		}
	}

	/**
	 * A cached file that cannot be played is dropped, so a retry downloads it again.
	 */
	private void fail() {
		if (!prepared && url != null) {
			CommonUtils.deleteFile(CommonUtils.getMediaLocalPathViaUrl(url, context));
		}
		stop();
		failed = true;
		callback.onError();
	}

	@Override
	public void onDownloaded(String url, String path) {
		downloadQueue = null;
		if (url.equals(this.url)) {
			play(path);
		}
	}

	@Override
	public void onFailed(String url) {
		downloadQueue = null;
		if (url.equals(this.url)) {
			failed = true;
			callback.onError();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		prepared = true;
		mp.start();
		callback.onPlaying(false);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mediaPlayer) {
			Logger.e("VideoPlayer", "error " + what + "/" + extra + " playing " + url);
			fail();
		}
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		if (surface != null) {
			surface.release();
		}
		surface = new Surface(texture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(null);
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
