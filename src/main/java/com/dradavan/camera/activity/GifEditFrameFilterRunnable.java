/*
 * Re-renders every loaded GIF frame with the filter currently selected in the panel, on a
 * background thread. Earlier saved frames are recycled first. Each frame is then drawn into
 * gifView, captured, copied to RGB_565, and added both to the activity's animation at
 * AppConfig.FRAME_DURATION and to savedFrames. When done, it posts GifEditRefreshRunnable to the
 * UI thread to show the new animation.
 */
package com.dradavan.camera.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.util.FilterFactory;
import com.dradavan.camera.util.Logger;

import java.util.Iterator;

import image.filter.ImageFilter;

class GifEditFrameFilterRunnable implements Runnable{

	final GifEditActivity activity;
	private final Object lock;
	
	GifEditFrameFilterRunnable(GifEditActivity activity) {
	    lock = new Object();
	    this.activity = activity;
	}

	public void onPause() {
		synchronized (lock) {
		}
	}

	/**
	 * Wakes every thread waiting on this object's private lock.
	 */
	public void onResume() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		activity.recycleSavedFrames();
        long startTime = System.currentTimeMillis();
        int filterIndex = activity.filterPanel.currentIndex();
        ImageFilter filter = null;
        // Indices below 18 come from FilterFactory, e.g. index 3 gives filter 3; index 18 or
        // higher leaves filter null, and gifView receives that null.
        if(filterIndex < 18)
            filter = FilterFactory.getFilter(filterIndex, activity.context);
        activity.gifView.setFilter(filter);
        // With no frames the loop is skipped, but the refresh below is still posted.
        if(activity.frames != null && activity.frames.size() > 0)
        {
            for(Iterator<GifFrame> iterator = activity.frames.iterator(); iterator.hasNext();)
            {
                GifFrame frame = iterator.next();
                activity.gifView.setImage(frame.bitmap);
                try
                {
                    Bitmap bitmap = activity.gifView.capture();
                    // The RGB_565 copy uses two bytes per pixel; both the animation and
                    // savedFrames hold this copy, not the captured bitmap.
                    Bitmap rgbCopy = bitmap.copy(Bitmap.Config.RGB_565, false);
                    BitmapDrawable frameDrawable = new BitmapDrawable(rgbCopy);
                    activity.animation.addFrame(frameDrawable, AppConfig.FRAME_DURATION);
                    // savedFrames pairs the original path with the filtered bitmap;
                    // GifEditToVideoTask later writes these to disk.
                    activity.savedFrames.add(new GifFrame(activity, frame.path, rgbCopy));
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }

        }
        System.gc();
        Logger.e("GifEditActivity" + activity.datas.size() + "\u5F20\u56FE\u7247\u52A0\u6EE4\u955C\u7528\u65F6" + (System.currentTimeMillis() - startTime) + "ms");
        activity.runOnUiThread(new GifEditRefreshRunnable(this));
	}

}
