/*
 * Tests GifEditActivity on four generated JPEG frames. It waits for the filter panel and the
 * decoded frames, checks that each filter thumbnail differs from the original, and taps the
 * Inkwell thumbnail, after which every frame must turn grey. It then saves and inspects the
 * resulting MP4 with ffprobe and ffmpeg. The static helpers writeFrame, waitFor, isGrey and run
 * are package-visible, and DisplayVideoActivityTest imports waitFor and run.
 */
package com.dradavan.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GifEditActivityTest {

	static final int FRAMES = 4;

	/** A colourful 120x160 JPEG, shifted by seed. */
	static String writeFrame(File file, int seed) throws Exception {
		// Red is (2x + 20·seed) mod 256, green is 1.5y and blue is 255 − 2x, so the seed shifts
		// only red. For example, at (10,10) with seed 0 the pixel is (20, 15, 235), far from grey.
		Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 120; x++) {
				bitmap.setPixel(x, y, 0xFF000000 | ((x * 2 + seed * 20) % 256) << 16 | (y * 3 / 2) << 8 | (255 - x * 2));
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * Each round advances the main looper's clock by 100 ms, running due and delayed posts, then
	 * sleeps 50 ms of real time for worker threads. The 60 s deadline is measured in wall-clock
	 * time.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/**
	 * Grey here means red and blue each lie within 8 of green. For example, (120,125,130) counts
	 * as grey and (20,15,235) does not.
	 */
	static boolean isGrey(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, bl = c & 0xFF;
		return Math.abs(r - g) <= 8 && Math.abs(g - bl) <= 8;
	}

	/** Runs a command and returns its output. */
	static String run(String... command) throws Exception {
		// Stderr is merged into stdout and read to the end before waitFor, so a chatty tool cannot
		// stall on a full pipe. Callers assert on the returned text, where each line ends in a
		// newline.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String line; (line = reader.readLine()) != null; ) {
			out.append(line).append('\n');
		}
		p.waitFor();
		return out.toString();
	}

	@Test
	public void filtersRefilterFramesAndSaveMakesVideo() throws Exception {
		File tmp = new File(FileUtils.getTmpFilePath(RuntimeEnvironment.getApplication()));
		ArrayList<String> datas = new ArrayList<String>();
		for (int i = 0; i < FRAMES; i++) {
			// Frames are named whole00.jpg to whole03.jpg in the app's temp directory, with seeds
			// 0 to 3.
			datas.add(writeFrame(new File(tmp, "whole0" + i + ".jpg"), i));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifEditActivity.class)
				.putStringArrayListExtra("datas", datas)
				.putExtra("COVER_PATH", writeFrame(new File(tmp, "cover.jpg"), 0));
		final GifEditActivity activity = Robolectric.buildActivity(GifEditActivity.class, intent).setup().get();
		waitFor(() -> activity.filterPanel != null && activity.savedFrames.size() == FRAMES);

		// Every filter's thumbnail differs from the original one.
		String[] names = CommonUtils.getFilterNames(activity.getResources());
		// Thirteen filters are expected, and index 0 is the unfiltered thumbnail the others are
		// compared with.
		assertEquals(13, activity.filterPanel.getCount());
		Bitmap original = activity.bitmapCache.get(names[0]);
		for (int j = 1; j < names.length; j++) {
			assertFalse(names[j], original.sameAs(activity.bitmapCache.get(names[j])));
		}
		assertFalse(isGrey(activity.savedFrames.get(0).bitmap, 10, 10));

		// A tap on the Inkwell (black and white) thumbnail refilters every frame.
		activity.effectListView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		activity.effectListView.layout(0, 0, 1080, 300);
		activity.effectListView.setSelection(0);
		activity.effectListView.layout(0, 0, 1080, 300);
		View item = activity.effectListView.getChildAt(5);
		// Subtracting the scroll offset turns the child's layout position into the touch
		// coordinate the list expects.
		float x = item.getLeft() + item.getWidth() / 2f - activity.effectListView.getScrollX();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart read as a tap, not a drag.
		activity.effectListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
		activity.effectListView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
		assertEquals(5, activity.filterPanel.currentIndex());
		// The refilter rebuilds the frames, so the wait needs both the full count and the
		// restarted animation.
		waitFor(() -> activity.savedFrames.size() == FRAMES && activity.animation.isRunning());
		assertEquals(FRAMES, activity.animation.getNumberOfFrames());
		for (GifFrame frame : activity.savedFrames) {
			assertTrue(isGrey(frame.bitmap, 10, 10) && isGrey(frame.bitmap, 100, 150));
		}

		// Save writes the filtered frames, FFmpeg makes the MP4, and the video screen opens.
		activity.findViewById(com.dradavan.camera.R.id.save_edit).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(DisplayVideoActivity.class.getName(), next[0].getComponent().getClassName());
		String video = next[0].getStringExtra("video_path");
		// Although the frames are 120x160, the video must be H.264 at 480x640, with exactly one
		// video frame per input image.
		assertEquals("h264,480,640," + FRAMES,
				run("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames", "-show_entries",
						"stream=codec_name,width,height,nb_read_frames", "-of", "csv=p=0", video).trim());
		// The frames in the video are the black and white ones.
		String stats = run("ffmpeg", "-nostdin", "-i", video, "-vf", "signalstats,metadata=print:key=lavfi.signalstats.SATMAX",
				"-f", "null", "-");
		java.util.regex.Matcher saturation = java.util.regex.Pattern.compile("SATMAX=(\\d+)").matcher(stats);
		int frames = 0;
		for (; saturation.find(); frames++) {
			assertTrue(stats, Integer.parseInt(saturation.group(1)) < 10);
		}
		assertEquals(FRAMES, frames);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "ACTION_REFRESH_MY_GALLERY".equals(i.getAction())));
		assertNotNull(next[0].getStringExtra("COVER_PATH"));
	}
}
