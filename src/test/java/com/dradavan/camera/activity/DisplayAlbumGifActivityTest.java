/*
 * Drives DisplayAlbumGifActivity from start to finish under Robolectric. It renders a real MP4
 * with the ffmpeg binary and opens the screen on it, then checks looping playback, the watermarked
 * share, an upload against AppServer and the delete that asks first and then finishes. All steps
 * share one activity and must run in this order. waitFor bridges the background work by sleeping
 * and draining the main looper until a condition holds.
 */
package com.dradavan.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.dradavan.camera.R;
import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DisplayAlbumGifActivityTest {

	/**
	 * Polls up to 2400 times with a 25 ms sleep each, so it fails after about 60 s. Idling the
	 * main looper after each sleep runs what background threads posted, which is how their results
	 * reach the views.
	 */
	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 2400; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			SystemClock.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		fail("timed out");
	}

	@Test
	public void playsSharesUploadsAndDeletes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File video = new File(FileUtils.getMp4FilePath(context), "clip.mp4");
		// Needs ffmpeg on the PATH. The lavfi colour source yields a one-second 64x48 red clip,
		// and output goes to /dev/null so the child process never blocks on a full pipe.
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x48:d=1",
				"-pix_fmt", "yuv420p", video.getPath()).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
		assertEquals(0, ffmpeg.waitFor());
		// The home screen copies the watermark image at start.
		CommonUtils.copyRawFile(context, R.raw.img_watermark, FileUtils.WATERMARK_NAME);
		// Every data source gets a 1000 ms duration and zero preparation delay, so prepare
		// completes at once in the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		Intent intent = new Intent(context, DisplayAlbumGifActivity.class)
				.putExtra("img_item_filepath", video.getPath()).putExtra("video_stem_from", "my_album");
		DisplayAlbumGifActivity activity = Robolectric.buildActivity(DisplayAlbumGifActivity.class, intent).setup().get();

		// The TextureView hands over its surface once it is drawn; the video then loops.
		activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		waitFor(() -> activity.mediaPlayer.isPlaying());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());

		// More: the watermarked copy goes to the system share.
		activity.findViewById(R.id.link_to_others).performClick();
		// A one-slot array lets the lambda keep the intent it found, since captured locals must be
		// effectively final.
		Intent[] send = new Intent[1];
		waitFor(() -> (send[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_SEND, send[0].getAction());
		File shared = new File(((Uri) send[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("watermarkShare.mp4", shared.getName());
		assertTrue(shared.length() > 0);

		// The server listens on the port taken from BASE_URL so the activity's requests reach it.
		// The finally block frees the port even when the wait times out.
		AppServer.start(URI.create(ApiUrls.BASE_URL).getPort());
		try {
			activity.findViewById(R.id.album_display_upload).performClick();
			waitFor(() -> activity.getString(R.string.posted).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppServer.stop();
		}

		// Delete asks first, then hands RESULT_OK to the caller.
		activity.findViewById(R.id.album_display_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
