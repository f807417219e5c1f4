/*
 * Robolectric tests for the two grids in the my-space screen: recorded videos in the album, and
 * saved favourites. The helpers host MySpaceFragment in a bare FragmentActivity. They drive it
 * with real touch events sent through the window, and after each event they run the main looper so
 * posted work settles. Each test seeds data and checks that the first page holds PAGE_SIZE items.
 * It then drags to the end to load the rest, deletes the top item through the display activity's
 * result, and checks that the count drops by one.
 */
package com.dradavan.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;

import com.dradavan.camera.R;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.data.model.CollectEntry;
import com.dradavan.camera.manager.CollectDatabase;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MySpaceListsTest {

	/** Test double of the system media provider: its two video tables, in SQLite. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * This is an in-memory database: create(null) backs it with no file, so rows last only as
		 * long as this provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
			db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The table name is the URI's last path segment, so the video media and thumbnails
			// URIs map onto the two tables; any other ending names a table that does not exist.
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The row id returned by insert becomes the id of the returned URI.
			return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Host activity of the current test. startMySpace sets it, and touch and clickFirstAndDelete
	 * use it to dispatch events and to read started activities, so startMySpace must run first.
	 */
	private FragmentActivity activity;

	/**
	 * commitNow attaches the fragment at once, and idle then lets it create its children; the
	 * method returns the first child of the requested class or fails the test.
	 */
	private <T extends Fragment> T startMySpace(Class<T> child) {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MySpaceFragment mySpace = new MySpaceFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mySpace).commitNow();
		idle();
		for (Fragment f : mySpace.getChildFragmentManager().getFragments()) {
			if (child.isInstance(f)) {
				return child.cast(f);
			}
		}
		throw new AssertionError(child + " missing");
	}

	private static void idle() {
		// Runs the main-looper tasks due within the next 50 ms of virtual time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Writes a short fixed header; the tests only check whether these files exist or are gone.
		out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
		out.close();
		return file;
	}

	private static Bitmap thumbnail(ImageView cell) {
		// Returns null until the cell's image has loaded, and otherwise assumes a BitmapDrawable.
		return cell.getDrawable() == null ? null : ((BitmapDrawable) cell.getDrawable()).getBitmap();
	}

	/** One finger event through the activity's window, at window coordinates; then the looper runs. */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** Window coordinates of the view's centre. */
	private static int[] centre(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Example: a view at (0, 200) that is 300 wide and 100 high gives (150, 250).
		return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
	}

	/**
	 * A finger drag through the window over the whole height of the view, upward (to see what
	 * lies below) or downward; held still before it lifts, so nothing flings on.
	 */
	private void drag(View over, boolean up) {
		int[] middle = centre(over);
		float x = middle[0];
		// Starts and ends 5 px inside the edges. For an upward drag over a view 1000 high centred
		// at y 600, fromY is 1095 and toY is 105.
		float fromY = middle[1] + (up ? 1 : -1) * (over.getHeight() / 2 - 5);
		float toY = middle[1] - (up ? 1 : -1) * (over.getHeight() / 2 - 5);
		touch(MotionEvent.ACTION_DOWN, x, fromY);
		float step = Math.signum(toY - fromY) * 40;
		// The finger moves in 40 px steps while more than 40 px remain, then makes one last move
		// exactly onto toY. In the example that is 23 steps, 1055 down to 175, plus the final
		// move.
		for (float y = fromY + step; Math.abs(toY - y) > 40; y += step) {
			touch(MotionEvent.ACTION_MOVE, x, y);
		}
		touch(MotionEvent.ACTION_MOVE, x, toY);
		// Holding the finger still for 300 ms lets the tracked velocity die down, so the lift
		// starts no fling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touch(MotionEvent.ACTION_UP, x, toY);
	}

	private void tap(View view) {
		int[] at = centre(view);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		// A list item's click follows the pressed state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/** Taps cell 0 and answers the display activity with RESULT_OK; returns its intent. */
	private Intent clickFirstAndDelete(GridView grid) {
		tap(grid.getChildAt(0));
		// The tap must start DisplayAlbumGifActivity for a result. receiveResult answers RESULT_OK
		// with no data, and the tests expect the tapped item to be deleted.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DisplayAlbumGifActivity.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		idle();
		return started.intent;
	}

	@Test
	public void albumListsVideosInPagesAndDeletesMp4AndGif() throws Exception {
		// Registers the test provider under the media authority, so the app's video queries read
		// these tables.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		android.content.Context context = RuntimeEnvironment.getApplication();
		String folder = FileUtils.getMp4FilePath(context);
		// The total is three more than a page, so the first page is full and the second adds
		// three.
		int total = AppConfig.PAGE_SIZE + 3;
		for (int i = 0; i < total; i++) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Video.Media.DATA, write(new File(folder, "clip" + i + ".mp4")).getAbsolutePath());
			// Rising modification times make the last clip the newest, and the grid lists it
			// first.
			row.put(MediaStore.Video.Media.DATE_MODIFIED, 1000 + i);
			context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		}
		// The newest video has a system thumbnail; its GIF lies in the GIF folder.
		File thumb = new File(context.getCacheDir(), "thumb.png");
		CommonUtils.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), thumb);
		ContentValues thumbRow = new ContentValues();
		thumbRow.put(MediaStore.Video.Thumbnails.DATA, thumb.getAbsolutePath());
		// Ids in the empty table run from 1 to total, so total is the id of the last, newest clip.
		thumbRow.put(MediaStore.Video.Thumbnails.VIDEO_ID, total);
		context.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbRow);
		File gif = write(new File(FileUtils.getGifFilePath(context), "clip" + (total - 1) + ".gif"));

		AlbumFragment album = startMySpace(AlbumFragment.class);
		GridView grid = (GridView) album.getView().findViewById(R.id.my_photo_gridview);
		assertEquals(AppConfig.PAGE_SIZE, grid.getAdapter().getCount());

		ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail_image);
		// Thumbnails load off the main thread, so the test sleeps in real time and runs the
		// looper, for up to 3000 rounds, until the cell has a bitmap.
		for (int i = 0; i < 3000 && thumbnail(cell) == null; i++) {
			SystemClock.sleep(20);
			idle();
		}
		// A thumbnail width of about a third of the grid width (within 5 px) matches three
		// columns.
		assertEquals(grid.getWidth() / 3, thumbnail(cell).getWidth(), 5);

		// Dragging the grid up to its end and lifting the finger loads the next page.
		drag(album.scrollView, true);
		assertEquals(total, grid.getAdapter().getCount());
		// Dragging back down brings the first cell into view, so the tap lands on it.
		drag(album.scrollView, false);

		Intent shown = clickFirstAndDelete(grid);
		assertEquals("my_album", shown.getStringExtra("video_stem_from"));
		File newest = new File(shown.getStringExtra("img_item_filepath"));
		assertEquals("clip" + (total - 1) + ".mp4", newest.getName());
		// Deleting the newest video removes its mp4 and its same-named GIF, while older clips
		// stay.
		assertFalse(newest.exists());
		assertFalse(gif.exists());
		assertTrue(new File(folder, "clip0.mp4").exists());
		assertEquals(total - 1, grid.getAdapter().getCount());

		// A gallery refresh with no new video lists the videos again from the first page.
		((MySpaceFragment) album.getParentFragment()).refreshMyGallery();
		idle();
		assertEquals(AppConfig.PAGE_SIZE, grid.getAdapter().getCount());
	}

	@Test
	public void favouritesListInPagesAndRemoveAnEntry() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		CollectDatabase db = new CollectDatabase(context);
		int total = AppConfig.PAGE_SIZE + 1;
		for (int i = 0; i < total; i++) {
			CollectEntry entry = new CollectEntry();
			entry.mediaId = "m" + i;
			entry.localPath = write(new File(FileUtils.getCollectCache(context), entry.mediaId)).getAbsolutePath();
			db.saveCollect(entry);
		}

		CollectionFragment favourites = startMySpace(CollectionFragment.class);
		// A real tap on the tab shows and lays out the favourites list before its grid is read.
		tap(activity.findViewById(R.id.myspace_tab_collect));
		GridView grid = (GridView) favourites.getView().findViewById(R.id.my_photo_gridview);
		assertEquals(AppConfig.PAGE_SIZE, grid.getAdapter().getCount());
		drag(favourites.scrollView, true);
		assertEquals(total, grid.getAdapter().getCount());
		drag(favourites.scrollView, false);

		Intent shown = clickFirstAndDelete(grid);
		String newest = "m" + (total - 1);
		assertEquals("my_favorites", shown.getStringExtra("video_stem_from"));
		assertTrue(shown.getStringExtra("img_item_filepath").endsWith("/" + newest));
		// Only the tapped newest entry leaves the database; older ones stay saved.
		assertFalse(db.isVideoCollect(newest));
		assertTrue(db.isVideoCollect("m0"));
		assertEquals(total - 1, grid.getAdapter().getCount());
	}
}
