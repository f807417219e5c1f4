/*
 * Tests MainActivity's two tabs, the share strip and the favourites in My Space. The Discovery and
 * My Space fragments are found by tag and swapped by hiding one and showing the other, which must
 * still hold after recreation. The Twitter share re-encodes a video with a watermark, Facebook
 * sharing goes through a login activity first, and favourites reload on the
 * ACTION_REFRESH_MY_COLLECTIONS broadcast. setUp clears the Facebook token so every test starts
 * logged out, and idle drains the main looper after steps that post work.
 */
package com.dradavan.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.data.model.CollectEntry;
import com.dradavan.camera.manager.CollectDatabase;
import com.dradavan.camera.materialstyle.RippleLayout;
import com.dradavan.camera.util.CommonUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		AccessToken.setCurrentAccessToken(null);
		// setup runs create, start and resume. The controller is kept so a test can recreate the
		// activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int shareStrip() {
		return activity.findViewById(R.id.discoverys_share).getVisibility();
	}

	/**
	 * Reads stdout to the end as raw bytes before waiting, since the frame dump is binary. Stderr
	 * stays separate, and a nonzero exit fails the test.
	 */
	private static byte[] run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = p.getInputStream()) {
			byte[] buf = new byte[8192];
			// read returns −1 at end of stream and never 0 with a non-empty buffer, so the > 0
			// check stops only at the end.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		assertEquals(0, p.waitFor());
		return out.toByteArray();
	}

	/**
	 * Checks that the field points at the fragment registered under TAG_MYSPACE and that exactly
	 * one tab is hidden. It also checks that the My Space label, the second child of its
	 * RippleLayout, has the selected colour only while that tab shows.
	 */
	private void assertTab(boolean mySpace) {
		FragmentManager fm = activity.getSupportFragmentManager();
		assertSame(activity.mySpaceFragment, fm.findFragmentByTag("TAG_MYSPACE"));
		assertEquals(mySpace, fm.findFragmentByTag("TAG_DISCOVERY").isHidden());
		assertEquals(!mySpace, activity.mySpaceFragment.isHidden());
		TextView label = (TextView) ((RippleLayout) activity.findViewById(R.id.dradavan_my_space)).getChildAt(1);
		int selected = activity.getResources().getColor(R.color.shoot_mode_text_color);
		assertEquals(mySpace, label.getCurrentTextColor() == selected);
	}

	@Test
	public void tabsSwapByShowHideAndSurviveRecreate() {
		assertTab(false);
		activity.findViewById(R.id.dradavan_my_space).performClick();
		idle();
		assertTab(true);

		// After recreate the activity is a new object, so the field must be reread. The fragment
		// count of 2 shows the restored fragments were reused, not added again.
		controller.recreate();
		activity = controller.get();
		idle();
		assertTab(true);
		assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

		activity.findViewById(R.id.dradavan_explore).performClick();
		idle();
		assertTab(false);
	}

	@Test
	public void shareStripWatermarksVideoThenOpensTwitter() throws Exception {
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		twitter.applicationInfo = new ApplicationInfo();
		twitter.applicationInfo.packageName = twitter.packageName;
		shadowOf(activity.getPackageManager()).installPackage(twitter);
		File video = new File(activity.getCacheDir(), "blue.mp4");
		// One second of 160x120 blue video at 10 fps, whose red channel is near zero.
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=blue:s=160x120:r=10", "-t", "1",
				"-pix_fmt", "yuv420p", video.getPath());
		// MainWatermarkRunnable copies the watermark on its own thread.
		File watermark = new File(activity.getDir("files", 0), "watermark.png");
		// available() on the raw resource gives its byte size here. The loop waits up to 200 × 20
		// ms, about 4 s, for the copy to reach that length.
		int size = activity.getResources().openRawResource(R.raw.img_watermark).available();
		for (int i = 0; i < 200 && watermark.length() != size; i++) {
			Thread.sleep(20);
		}

		activity.showShareArea(video.getPath());
		activity.findViewById(R.id.link_to_twitter).performClick();
		// The strip hides at the tap, before the watermarking finishes.
		assertEquals(View.GONE, shareStrip());
		Intent share = null;
		// Up to 600 rounds of 50 ms, about 30 s, for ffmpeg to finish and the share to start.
		for (int i = 0; i < 600 && share == null; i++) {
			Thread.sleep(50);
			idle();
			share = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(share);
		File out = new File(CommonUtils.getMp4FilePath(activity), "watermarkShare.mp4");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.twitter.android", share.getComponent().getPackageName());
		assertEquals(Uri.fromFile(out), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// The translucent white mark lies in the bottom-right corner; the rest stays blue.
		byte[] rgb = run("ffmpeg", "-v", "error", "-i", out.getPath(), "-frames:v", "1",
				"-f", "rawvideo", "-pix_fmt", "rgb24", "-");
		// One rgb24 frame is width × height × 3 = 57600 bytes.
		assertEquals(160 * 120 * 3, rgb.length);
		// Pixel (100, 95) lies in the lower right, and its red byte is at (95·160 + 100)·3 =
		// 45900. The white mark raises it above 100, while the blue corner pixel at (5, 5) keeps
		// red below 40.
		int markRed = rgb[(95 * 160 + 100) * 3] & 0xff;
		int topRed = rgb[(5 * 160 + 5) * 3] & 0xff;
		assertTrue("mark " + markRed, markRed > 100);
		assertTrue("top " + topRed, topRed < 40);
	}

	@Test
	public void facebookLogsInThroughStandInThenOpensShareDialog() {
		String path = "/videos/clip.mp4";
		View facebook = activity.findViewById(R.id.link_to_facebook);
		activity.showShareArea(path);
		facebook.performClick();
		// Without a token, the tap starts the login for a result, and the strip stays open while
		// it runs.
		IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(View.VISIBLE, shareStrip());

		// A cancelled login only closes the strip.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, shareStrip());
		assertFalse(activity.shareDialog.isShowing());

		activity.showShareArea(path);
		facebook.performClick();
		login = shadowOf(activity).getNextStartedActivityForResult();
		// The login activity is run on its own intent. It finishes at once, and its result code
		// and intent are handed back as if it had returned.
		FacebookActivity signIn = Robolectric.buildActivity(FacebookActivity.class, login.intent).setup().get();
		assertTrue(signIn.isFinishing());
		shadowOf(activity).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		assertTrue(activity.shareDialog.isShowing());
		assertEquals(View.GONE, shareStrip());
		// A successful login opens the dialog and clears the stored video path.
		assertNull(activity.getVideoPath());

		// Logged in now: the next tap opens the dialog without a login.
		ShadowDialog.getLatestDialog().dismiss();
		activity.showShareArea(path);
		facebook.performClick();
		// With the token set, no login activity is started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertTrue(activity.shareDialog.isShowing());
	}

	@Test
	public void mySpaceRefreshesFavouritesAndHandsThemTheirResult() throws Exception {
		activity.findViewById(R.id.dradavan_my_space).performClick();
		MySpaceFragment mySpace = activity.mySpaceFragment;
		// The collect tab shows TAG_COLLECTION and hides TAG_ALBUM within My Space's child
		// fragment manager.
		mySpace.getView().findViewById(R.id.myspace_tab_collect).performClick();
		idle();
		FragmentManager children = mySpace.getChildFragmentManager();
		CollectionFragment favourites = (CollectionFragment) children.findFragmentByTag("TAG_COLLECTION");
		assertFalse(favourites.isHidden());
		assertTrue(children.findFragmentByTag("TAG_ALBUM").isHidden());

		File copy = new File(activity.getCacheDir(), "fav.mp4");
		// An empty file is enough here, since the entry needs only an id and an existing path.
		assertTrue(copy.createNewFile());
		CollectEntry entry = new CollectEntry();
		entry.mediaId = "m1";
		entry.localPath = copy.getPath();
		CollectDatabase db = new CollectDatabase(activity);
		db.saveCollect(entry);
		activity.sendBroadcast(new Intent("ACTION_REFRESH_MY_COLLECTIONS"));
		idle();
		GridView grid = (GridView) favourites.getView().findViewById(R.id.my_photo_gridview);
		assertEquals(1, grid.getAdapter().getCount());

		// Opened through My Space with code 11; RESULT_OK comes back to the favourites.
		grid.performItemClick(null, 0, 0);
		IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DisplayAlbumGifActivity.class.getName(), open.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(0, db.getCollectsCount());
		assertEquals(0, grid.getAdapter().getCount());

		// Collected again, then taken out of the favourites elsewhere (the feed's collect icon):
		// the refresh empties the grid.
		db.saveCollect(entry);
		activity.sendBroadcast(new Intent("ACTION_REFRESH_MY_COLLECTIONS"));
		// getChildCount counts laid-out item views, so the looper runs 100 ms to let the grid lay
		// out after the refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, grid.getChildCount());
		db.deleteOneCollect("m1");
		activity.sendBroadcast(new Intent("ACTION_REFRESH_MY_COLLECTIONS"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void missingTwitterShowsOneToastAndKeepsStrip() {
		activity.showShareArea("/videos/clip.mp4");
		View twitter = activity.findViewById(R.id.link_to_twitter);
		// Two taps give only one toast, and the strip and its path stay for another choice.
		twitter.performClick();
		twitter.performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.share_toast_no_twitter_installed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shareStrip());
		assertEquals("/videos/clip.mp4", activity.getVideoPath());
	}
}
