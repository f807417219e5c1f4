/*
 * Covers app launch. On a first start, SplashActivity opens the guide, saves the new-user flag and
 * writes one session row. Once "function_scroller_played" is set, it instead opens MainActivity
 * exactly 500 ms after onCreate and records neither. The guide test walks the page dots, a drag
 * back, a surface rebuild and the start button, which sets that preference.
 */
package com.dradavan.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.dradavan.camera.R;
import com.dradavan.camera.util.PreferencesUtils;
import com.ixtetec.kr.core.StatsReporter;
import com.ixtetec.kr.support.AuthScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The guide pages play video on surfaces, so the shadow player gets default media info for
		// any source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Counts the rows in the stats database's session table.
	 */
	private long sessions() {
		return DatabaseUtils.queryNumEntries(StatsReporter.getInstance(app).getReadableDatabase(), "session");
	}

	@Test
	public void firstStartRecordsNewUserAndSessionAndOpensGuide() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

		assertEquals(GuideActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(AuthScheduler.isNewUserSaved(app));
		assertEquals(1, sessions());
	}

	@Test
	public void laterStartOpensMainAfterDelay() {
		PreferencesUtils.set(app, "function_scroller_played", true);
		// The delay is posted in onCreate, before setup moves the clock.
		long posted = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

		// Idles to 499 ms after the post. For example, with posted at 100 and the clock at 120
		// after setup, this advances 479 ms to 599, one short of the delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(posted + 499 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// One more millisecond reaches 500 ms and runs the delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertFalse(AuthScheduler.isNewUserSaved(app));
		assertEquals(0, sessions());
	}

	@Test
	public void guideIndicatorsFollowPagesAndStartButtonOpensMain() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llayout);
		// The disabled dot marks the current page, so page 0 is shown first.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());

		// Tapping the third dot moves the mark there.
		dots.getChildAt(2).performClick();
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		// A slow drag of more than half a page to the right goes back one page.
		View pager = guide.findViewById(R.id.ScrollLayout);
		// Page 3 is scrolled into place so the drag starts from there.
		pager.scrollTo(2 * pager.getWidth(), 0);
		int w = pager.getWidth();
		assertTrue(w > 0);
		long t = SystemClock.uptimeMillis();
		// The finger moves from 10% to 80% of the width over three seconds. That is 70% of a page,
		// past half, and slow enough that speed does not decide the page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, w * 0.5f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, w * 0.8f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, w * 0.8f, 100, 0));
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(2).isEnabled());

		// Page 2's surface goes away (page 3 hides it) and comes back: it gets a new player.
		SurfaceView second = (SurfaceView) guide.findViewById(R.id.indicator_page_bg_gif2);
		// The tag holds the surface's current player, so comparing tags shows a new one was made
		// after the surface came back.
		Object released = second.getTag();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(second).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Each callback sees the surface destroyed and then created, as hiding and showing the
			// page would cause.
			callback.surfaceDestroyed(holder);
			callback.surfaceCreated(holder);
		}
		assertNotNull(second.getTag());
		assertNotSame(released, second.getTag());

		guide.findViewById(R.id.btn_start_camera).performClick();
		assertTrue(PreferencesUtils.get(app, "function_scroller_played", false));
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
