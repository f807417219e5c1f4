/*
 * Drives MainActivity's discovery fragment under Robolectric against a local stub server. Each
 * test first writes a seed folder listing 25 entries of the same video. A test that needs the
 * server starts it on the port named by ApiUrls.BASE_URL, then launches the activity and runs the
 * main looper until the expected state appears. The tests cover pull-to-refresh and paging, a
 * server that is down, downloading, collecting and opening a row, and retrying a failed row
 * download. tearDown destroys the activity and stops the server after every test.
 */
package com.dradavan.camera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradavan.camera.R;
import com.dradavan.camera.component.MyApplication;
import com.dradavan.camera.data.model.DiscoveryEntry;
import com.dradavan.camera.data.model.LocalVideo;
import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AppServer;

/**
 * Discovery feed, rows and display activity against the server replacement (stubs.AppServer), which
 * lists 25 published copies of a seed video (ids "1".."25", newest first).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFeedTest {

	/**
	 * The server listens on the port the app's API URL already names, so the app's requests reach
	 * it without any change to the URL.
	 */
	private static final int PORT = URI.create(ApiUrls.BASE_URL).getPort();
	/**
	 * A relative path, resolved against the working directory the tests run in.
	 */
	private static final File SEED = new File("stubs/data/appserver/seed1.mp4");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ActivityController<MainActivity> controller;
	private DiscoveryFragment fragment;
	private File seedVideo;

	@Before
	public void setUp() throws Exception {
		// Gives every data source empty media info, so the shadow player can prepare whatever file
		// the app hands it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		File seed = tmp.newFolder("seed");
		seedVideo = new File(seed, "v.mp4");
		Files.copy(SEED.toPath(), seedVideo.toPath());
		// Each line names the seed file with the size label "320_80", giving a list of 25 entries.
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < 25; i++) {
			list.append("v.mp4 320_80\n");
		}
		Files.write(new File(seed, "media.txt").toPath(), list.toString().getBytes());
		// Set in setUp, before any test calls AppServer.start.
		System.setProperty("dradavan.appserver.seed", seed.getPath());
	}

	@After
	public void tearDown() {
		// controller is null when a test fails before it launches the activity.
		if (controller != null) {
			controller.destroy();
		}
		// Stopping here even after a failed test frees the port for the next test.
		AppServer.stop();
	}

	private void launch(boolean refresh) {
		// Set before setup so the fragment sees it while being created. In the tests, true makes
		// it load by itself at launch, while false leaves the feed empty until a pull.
		MyApplication.needRefreshDiscovery = refresh;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The cast fails if the fragment under this tag is not a DiscoveryFragment.
		fragment = (DiscoveryFragment) controller.get().getSupportFragmentManager().findFragmentByTag("TAG_DISCOVERY");
	}

	private static void idleFor(long ms) {
		// Advances the looper's clock by ms and runs every task due within that time, including
		// delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper (and its clock) until done holds; the server answers on its own threads. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 10 ms, about 4 s of real sleep and 4 s of simulated time; the real
		// sleep gives the server threads time to answer.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idleFor(10);
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	private List<String> shownIds() {
		List<String> ids = new ArrayList<String>();
		for (DiscoveryEntry entry : fragment.items) {
			ids.add(entry.mediaId);
		}
		return ids;
	}

	/** Drags the feed down from its top, or up at its end, by a real touch gesture. */
	private void pull(boolean down) {
		idleFor(100);
		ListView list = fragment.refreshView.getRefreshableView();
		if (!down) {
			// Scrolls to the last row first, so an upward drag starts at the list's end.
			list.setSelection(list.getCount() - 1);
			idleFor(100);
		}
		View view = fragment.refreshView;
		// Starts from the view's centre and drags 400 px in four 100 px moves, then lifts at the
		// end point.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		float dy = down ? 400 : -400;
		// Every event shares this down time; the moves are 10 ms apart and the up comes at 50 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * A local record carrying the same size label the seed list uses.
	 */
	private static LocalVideo local(String id) {
		LocalVideo video = new LocalVideo();
		video.videoId = id;
		video.publishTime = "1";
		video.sizeLabel = "320_80";
		return video;
	}

	@Test
	public void pullDownFillsFeedFromServerAndCache_pullUpPagesPastCache() throws Exception {
		AppServer.start(PORT);
		launch(false);
		// With refresh off, nothing loads until the first pull.
		assertTrue(fragment.items.isEmpty());
		// Published here: "mine" is not listed by the server yet, "25" is.
		fragment.repository.saveLocal(local("mine"));
		// "25" is also the newest server entry, and the expected list below holds it only once.
		fragment.repository.saveLocal(local("25"));

		pull(true);
		await(() -> fragment.items.size() == 10);
		// Expected first page: "mine" first, then server ids 25 down to 17, which is 10 entries in
		// all.
		List<String> expected = new ArrayList<String>();
		expected.add("mine");
		for (int id = 25; id >= 17; id--) {
			expected.add(String.valueOf(id));
		}
		assertEquals(expected, shownIds());

		// The 11th cached entry ("16") comes from the cache, then pages from the server.
		pull(false);
		// Also waits for the refresh to end, so the next pull is not lost to one still running.
		await(() -> fragment.items.size() == 11 && !fragment.refreshView.isRefreshing());
		pull(false);
		// 21 is 11 plus a page of 10 from the server; then 26 is 21 plus the 5 left, ending with
		// "1".
		await(() -> fragment.items.size() == 21);
		pull(false);
		await(() -> fragment.items.size() == 26);
		assertEquals("1", fragment.items.get(25).mediaId);
		pull(false);
		// A pull past the last entry shows the no-more notice and adds nothing.
		await(() -> fragment.noticeText.getVisibility() == View.VISIBLE);
		assertEquals(fragment.getString(R.string.list_no_more), fragment.noticeText.getText().toString());
		assertEquals(26, fragment.items.size());
	}

	@Test
	public void serverDown_failureLayoutOnFirstInstall_noticeOnceCached() throws Exception {
		// No server is running, so the first load after launch fails and the failure layout
		// replaces the list.
		launch(true);
		await(() -> fragment.failedLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, fragment.refreshView.getVisibility());

		AppServer.start(PORT);
		// Reload shows the list at once, before any answer arrives.
		controller.get().findViewById(R.id.btn_reload).performClick();
		assertEquals(View.VISIBLE, fragment.refreshView.getVisibility());
		await(() -> fragment.items.size() == 10);
		// After one successful load the first-install flag is cleared, and the later failure shows
		// a notice instead of the failure layout.
		assertFalse(fragment.repository.isFirstInstall4Discovery());

		AppServer.stop();
		// With the server stopped again, the failed refresh keeps the 10 cached entries in place.
		pull(true);
		await(() -> fragment.noticeText.getVisibility() == View.VISIBLE);
		assertEquals(fragment.getString(R.string.reload_list_topbar), fragment.noticeText.getText().toString());
		assertEquals(View.GONE, fragment.failedLayout.getVisibility());
		assertEquals("25", fragment.items.get(0).mediaId);
		assertEquals(10, fragment.items.size());
	}

	@Test
	public void rowDownloadsAndPlays_collectToggles_tapOpensDisplay() throws Exception {
		AppServer.start(PORT);
		launch(true);
		await(() -> fragment.items.size() == 10);
		idleFor(100);
		View row = fragment.refreshView.getRefreshableView().getChildAt(0);
		// The loading background hides once the row's video has been downloaded.
		await(() -> row.findViewById(R.id.discoverys_item_video_loading_bg_ll).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row.findViewById(R.id.discoverys_item_video_rl).getVisibility());
		Context app = RuntimeEnvironment.getApplication();
		String url = CommonUtils.formVideoDownUrl("25");
		String cached = CommonUtils.getMediaLocalPathViaUrl(url, app);
		// The downloaded file must match the seed video byte for byte, at the path CommonUtils
		// maps the download URL of "25" to.
		assertArrayEquals(Files.readAllBytes(SEED.toPath()), Files.readAllBytes(new File(cached).toPath()));

		ImageView collect = (ImageView) row.findViewById(R.id.discoverys_item_collect);
		// Collecting copies the video into the collect cache under the URL's hash code, and
		// uncollecting deletes that copy.
		File copy = new File(FileUtils.getCollectCache(app), String.valueOf(url.hashCode()));
		collect.performClick();
		assertTrue(fragment.repository.isVideoCollect("25"));
		assertTrue(copy.isFile());
		// The icon is checked by the drawable resource it was created from.
		assertEquals(R.drawable.icon_collect_h, shadowOf(collect.getDrawable()).getCreatedFromResId());
		collect.performClick();
		assertFalse(fragment.repository.isVideoCollect("25"));
		assertFalse(copy.exists());
		assertEquals(R.drawable.icon_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());

		row.findViewById(R.id.discoverys_item_video_rl).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ActivityDiscoveryDisplay.class.getName(), intent.getComponent().getClassName());
		// The display activity gets the cached file path and the video id as extras.
		assertEquals(cached, intent.getStringExtra("video_path"));
		assertEquals("25", intent.getStringExtra("KEY_VID"));
		ActivityDiscoveryDisplay display = Robolectric.buildActivity(ActivityDiscoveryDisplay.class, intent).setup().get();
		idleFor(100);
		// After a short looper run, the display activity's player must be started and looping.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(display.mediaPlayer).getState());
		assertTrue(display.mediaPlayer.isLooping());
	}

	@Test
	public void rowDownloadError_showsReload_reloadRetries() throws Exception {
		AppServer.start(PORT);
		// Deleting the seed file before launch makes the row's download fail.
		assertTrue(seedVideo.delete());
		launch(true);
		await(() -> fragment.items.size() == 10);
		idleFor(100);
		View row = fragment.refreshView.getRefreshableView().getChildAt(0);
		View reload = row.findViewById(R.id.discoverys_item_reload);
		await(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row.findViewById(R.id.discoverys_item_video_rl).getVisibility());

		// Restoring the file lets the retry succeed.
		Files.copy(SEED.toPath(), seedVideo.toPath());
		reload.performClick();
		// The reload button hides as soon as it is clicked.
		assertEquals(View.GONE, reload.getVisibility());
		await(() -> row.findViewById(R.id.discoverys_item_video_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row.findViewById(R.id.discoverys_item_video_loading_bg_ll).getVisibility());
	}
}
