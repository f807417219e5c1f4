/*
 * Renders one preview thumbnail per filter on a background thread. The cover image is loaded
 * scaled, each filter from FilterFactory is applied to it through the activity's gpuImage, and the
 * result is cached under that filter's name. The filter list is then built on the UI thread by
 * GifEditFilterAdapterTask.
 */
package com.dradavan.camera.activity;

import android.graphics.Bitmap;

import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FilterFactory;
import com.dradavan.camera.util.Logger;

import image.filter.ImageFilter;

class GifEditFilterPreviewTask implements Runnable{

	final GifEditActivity activity;
	
	GifEditFilterPreviewTask(GifEditActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		try{
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            long startTime = System.currentTimeMillis();
            Bitmap bitmap = activity.loadScaledBitmap(activity.coverPath);
            String filterNames[] = CommonUtils.getFilterNames(activity.getResources());
            for(int j = 0; j < filterNames.length; j++)
            {
                // The name at index j labels the output of filter index j, so the two lists are
                // matched by position alone.
                ImageFilter filter = FilterFactory.getFilter(j, activity.context);
                activity.gpuImage.setFilter(filter);
                activity.bitmapCache.put(filterNames[j], activity.gpuImage.getBitmapWithFilterApplied(bitmap));
            }

            // The source bitmap is recycled only after every filtered copy has been made, since
            // each filter pass reads from it.
            if(bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            activity.runOnUiThread(new GifEditFilterAdapterTask(this, filterNames));
            Logger.e("\u5904\u7406" + filterNames.length + "\u4E2A\u7F29\u7565\u56FE\u7528\u65F6\uFF1A" + (System.currentTimeMillis() - startTime) + "ms");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
	}

}
