/*
 * Shows a list of image paths from the launching intent as a looping frame animation and saves the
 * edited result through a background task. onCreate reads the intent extras, sizes the two views
 * for the chosen orientation, then loadFrames starts two background runnables. buildAnimation
 * turns the bitmaps in frames into animation frames, keeps an RGB_565 copy of each in savedFrames,
 * and hands display to the UI thread. regenerateGif stops playback and runs a filter runnable on a
 * new thread. onDestroy recycles every bitmap list and cache it holds.
 */
package com.dradavan.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.adapter.FilterPanel;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.statistics.Analytics;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.DisplayUtil;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.view.HorizontalListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GifEditActivity extends BaseActivity
{
	public static final Object lock = new Object();

	final Handler handler = new Handler();

	GPUImageView gifView;

	/** 用于预览的 */
	private ImageView previewView;

	private ImageView cancelButton;

	private TextView saveButton;

	AnimationDrawable animation;

	ArrayList<String> datas;

	String filePath;

	String cachePath;

	/** GIF缩略图封面路径 */
	String coverPath;

	/** 竖屏还是横屏 */
	boolean landscape;

	final List<GifFrame> frames = new ArrayList<GifFrame>();

	/**
	 * A CopyOnWriteArrayList, so iterating it in recycleSavedFrames does not throw if another
	 * thread adds a frame at the same moment.
	 */
	final List<GifFrame> savedFrames = new CopyOnWriteArrayList<GifFrame>();

	Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	FilterPanel filterPanel;

	GPUImage gpuImage;

	HorizontalListView effectListView;

	/**
	 * Decodes the file and shrinks it to a quarter of each side, so 1920x1080 becomes 480x270, one
	 * sixteenth of the pixels. The full-size decode is recycled here, and the caller owns the
	 * returned bitmap. Each side must be at least 4 pixels, since a side of 0 is rejected by
	 * createBitmap.
	 */
	final Bitmap loadScaledBitmap(String path)
	{
		Bitmap bmp = BitmapFactory.decodeFile(path, CommonUtils.getBitmapDecodeOptions());

		// 缩小4倍
		int targetW = bmp.getWidth() / 4;
		int targetH = bmp.getHeight() / 4;

		Rect originRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		Rect destRect = new Rect(0, 0, targetW, targetH);
		Bitmap scaled = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		// FILTER_BITMAP_FLAG makes the downscale filter neighbouring pixels instead of just
		// sampling them, which gives a smoother small image.
		canvas.drawBitmap(bmp, originRect, destRect, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		bmp.recycle();
		return scaled;
	}

	/**
	 * The task gets the current time and the title. Any exception from building or starting it is
	 * only printed.
	 */
	private void saveGif(final String title)
	{
		try
		{
			new GifEditToVideoTask(GifEditActivity.this, System.currentTimeMillis(), title).execute();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initViews()
	{
		gifView = (GPUImageView) findViewById(R.id.tmp_gif_view);
		previewView = (ImageView) findViewById(R.id.tmp_gif_view_show);
		animation = new AnimationDrawable();
		// Must run after both views are found, because it reads and rewrites their layout params.
		adjustPreviewSize();
		effectListView = (HorizontalListView) findViewById(R.id.edit_effect_hori_listview);
		gpuImage = new GPUImage(context);

		cancelButton = (ImageView) findViewById(R.id.cancel_edit);
		cancelButton.setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.save_edit);
		saveButton.setOnClickListener(this);

	}

	/**
	 * Does nothing, not even the loading indicator, when the intent carried no "datas" list.
	 */
	private void loadFrames()
	{
		if (datas != null)
		{
			AppUtils.showLoading(GifEditActivity.this);
			startDecodeThread();
			new Thread(new GifEditBitmapLoader(GifEditActivity.this)).start();
		}
	}

	final void regenerateGif()
	{
		AppUtils.showLoading(GifEditActivity.this);
		if (animation.isRunning())
		{
			animation.stop();
		}
		new Thread(new GifEditFrameFilterRunnable(GifEditActivity.this)).start();
	}

	/**
	 * The isRecycled check makes a second call harmless. Clearing the list afterwards keeps
	 * recycled bitmaps from being used again.
	 */
	final void recycleSavedFrames()
	{
		if (savedFrames != null && savedFrames.size() > 0)
		{
			for (GifFrame frame : savedFrames)
			{
				if (frame.bitmap != null && !frame.bitmap.isRecycled())
				{
					frame.bitmap.recycle();
				}
			}
			savedFrames.clear();
		}
	}

	private void startDecodeThread()
	{
		new Thread(new GifEditFilterPreviewTask(GifEditActivity.this)).start();
	}

	/**
	 * The preview spans the screen width and gets its height from the aspect ratio. On a 1080-wide
	 * screen, portrait gives 1080 * 4 / 3 = 1440 and landscape gives 1080 * 3 / 4 = 810.
	 * Multiplying before dividing keeps integer precision. The GPUImageView gets a fixed 480x640
	 * or 640x480.
	 */
	private void adjustPreviewSize()
	{
		ViewGroup.LayoutParams previewParams = previewView.getLayoutParams();
		ViewGroup.LayoutParams gifViewParams = gifView.getLayoutParams();

		Point metrics = DisplayUtil.getScreenMetrics(this);
		previewParams.width = metrics.x;

		if (landscape)
		{
			gifViewParams.width = 640;
			gifViewParams.height = 480;
			previewParams.height = metrics.x * 3 / 4;
		}
		else
		{
			gifViewParams.width = 480;
			gifViewParams.height = 640;
			previewParams.height = metrics.x * 4 / 3;
		}

		previewView.setLayoutParams(previewParams);
		gifView.setLayoutParams(gifViewParams);
	}

	/**
	 * 用帧构建动画，并保存每帧位图的RGB_565副本
	 */
	final void buildAnimation()
	{
		for (GifFrame frame : frames)
		{
			BitmapDrawable frameDrawable = new BitmapDrawable(frame.bitmap);
			// Each frame stays on screen for AppConfig.GIF_FRAME_DURATION milliseconds.
			animation.addFrame(frameDrawable, AppConfig.GIF_FRAME_DURATION);

			// The copy gives savedFrames its own bitmaps, separate from the ones the animation
			// draws. RGB_565 drops alpha and uses 2 bytes per pixel instead of 4.
			savedFrames.add(new GifFrame(GifEditActivity.this, frame.path, frame.bitmap.copy(Bitmap.Config.RGB_565, false)));
		}

		// View changes must happen on the UI thread; runOnUiThread runs the runnable at once if
		// already there, and posts it otherwise.
		runOnUiThread(new GifEditLoadRunnable(GifEditActivity.this));
	}

	final void showAnimation()
	{
		// setBackground exists from API 16; older versions need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			previewView.setBackground(animation);
		}
		else
		{
			previewView.setBackgroundDrawable(animation);
		}
		// Not one-shot, so the frames loop until stopped; cancelling the loading indicator closes
		// the one shown by loadFrames or regenerateGif.
		animation.setOneShot(false);
		animation.start();
		AppUtils.cancelLoading();
	}

	final void notifyGalleryRefresh()
	{
		Intent intent = new Intent();
		intent.setAction("ACTION_REFRESH_MY_GALLERY");
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		// Removes the temporary directory before the activity finishes.
		String path = FileUtils.getTmpFilePath(context);
		File tmpDir = new File(path);
		if (tmpDir.exists())
		{
			FileUtils.deleteDir(tmpDir);
		}
		finish();
	}

	@Override
	public void onClick(View v)
	{
		if (v == cancelButton)
		{
			String path = FileUtils.getTmpFilePath(context);
			File tmpDir = new File(path);
			if (tmpDir.exists())
			{
				FileUtils.deleteDir(tmpDir);
			}
			finish();
		}
		else if (v == saveButton)
		{
			AppUtils.showLoading(this, R.string.video_saving);
			// The title is "DRADAVAN_" plus local time in yyyyMMdd_HHmmss, so two saves within the
			// same second get the same title.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date date = new Date();
			String saveTitle = "DRADAVAN_" + sdf.format(date);
			saveGif(saveTitle);
			// Maps the filter panel index to an analytics label. An index outside 0 to 12 sends no
			// event, and the save has already started either way.
			switch (filterPanel.currentIndex())
			{
				case 0:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Original", null);
					break;
				case 1:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Memory", null);
					break;
				case 2:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Elegant", null);
					break;
				case 3:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Sunset", null);
					break;
				case 4:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Film", null);
					break;
				case 5:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "B & W", null);
					break;
				case 6:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Rainbow", null);
					break;
				case 7:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Mystery", null);
					break;
				case 8:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Sky", null);
					break;
				case 9:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Moment", null);
					break;
				case 10:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Warm", null);
					break;
				case 11:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Cool", null);
					break;
				case 12:
					Analytics.sendGAAllMsgEvent("Select Filter", "Tap Done in Filter Screen", "Retro", null);
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_edit_layout);
		datas = getIntent().getStringArrayListExtra("datas");
		// Must be read before initViews, because adjustPreviewSize picks sizes from it.
		landscape = getIntent().getBooleanExtra("KEY_IS_HENGPING", false);
		coverPath = getIntent().getStringExtra("COVER_PATH");
		initViews();
		loadFrames();
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppManager.getInstance().remove(this);

		// animation资源释放
		if (animation != null)
		{
			// The animation reference is cleared only when it was still running.
			if (animation.isRunning())
			{
				animation.stop();
				animation = null;
			}
		}

		if (frames != null && frames.size() > 0)
		{
			for (GifFrame frame : frames)
			{
				if (frame != null && frame.bitmap != null && !frame.bitmap.isRecycled())
				{
					frame.bitmap.recycle();
				}
			}
			frames.clear();

		}

		recycleSavedFrames();

		if (bitmapCache != null && bitmapCache.size() > 0)
		{
			for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet())
			{
				if (entry != null && entry.getValue() != null)
				{
					entry.getValue().recycle();
				}
			}
			bitmapCache.clear();
		}

		if (filterPanel != null)
		{
			filterPanel.recyleAllCacheBitmaps();
		}

		// Only a hint to the VM after the large bitmaps are released.
		System.gc();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
