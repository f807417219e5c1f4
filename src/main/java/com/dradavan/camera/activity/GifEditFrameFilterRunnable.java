package com.dradavan.camera.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.util.FilterFactory;
import com.dradavan.camera.util.Logger;

import java.util.Iterator;

import image.filter.ImageFilter;

/**
 * Re-renders every frame through the selected filter and appends the results to animation and
 * savedFrames. It then shows the animation on the UI thread.
 */
class GifEditFrameFilterRunnable implements Runnable{

	final GifEditActivity activity;
	private final Object lock;
	
	GifEditFrameFilterRunnable(GifEditActivity gifeditactivity) {
	    lock = new Object();
	    activity = gifeditactivity;
	}

	public void onPause() {
		synchronized (lock) {
		}
	}

	public void onResume() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(10);
		// Runs before any new frame is appended to savedFrames.
		activity.recycleSavedFrames();
        long l = System.currentTimeMillis();
        int i = activity.filterPanel.currentIndex();
        ImageFilter imagefilter = null;
        // For index 18 and above the filter stays null.
        if(i < 18)
            imagefilter = FilterFactory.getFilter(i, activity.context);
        activity.gifView.setFilter(imagefilter);
        if(activity.frames != null && activity.frames.size() > 0)
        {
            for(Iterator iterator = activity.frames.iterator(); iterator.hasNext();)
            {
                GifFrame gifframe = (GifFrame)iterator.next();
                activity.gifView.setImage(gifframe.bitmap);
                try
                {
                    Bitmap bitmap = activity.gifView.capture();
                    // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. The copy is
                    // immutable.
                    Bitmap bitmap1 = bitmap.copy(android.graphics.Bitmap.Config.RGB_565, false);
                    BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap1);
                    activity.animation.addFrame(bitmapdrawable, AppConfig.FRAME_DURATION);
                    // Each saved frame keeps its source path, so output and input stay paired.
                    com.dradavan.camera.activity.GifFrame gifframe1 = new GifFrame(activity, gifframe.path, bitmap1);
                    activity.savedFrames.add(gifframe1);
                }
                catch(Exception exception)
                {
                    // A frame that fails is skipped; the remaining frames still render.
                    exception.printStackTrace();
                }
            }

        }
        System.gc();
        Logger.e((new StringBuilder("GifEditActivity")).append(activity.datas.size()).append("\u5F20\u56FE\u7247\u52A0\u6EE4\u955C\u7528\u65F6").append(System.currentTimeMillis() - l).append("ms").toString());
        // showAnimation touches views, so it is posted to the UI thread.
        activity.runOnUiThread(new GifEditRefreshRunnable(this));
	}

}
