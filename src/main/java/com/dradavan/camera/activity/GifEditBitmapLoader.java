/*
 * Decodes each image path listed in the GIF editor's datas into a Bitmap, appends it to the
 * activity's frames, and then asks the activity to build the animation. Before decoding it waits
 * on the shared GifEditActivity.lock for up to five seconds, so another thread can let it start
 * early with notify; after the timeout it goes ahead anyway. Empty paths and files that fail to
 * decode are skipped, so frames can end up shorter than datas.
 */
package com.dradavan.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;

import java.util.Iterator;

class GifEditBitmapLoader implements Runnable{
	
	final GifEditActivity activity;
	
	GifEditBitmapLoader(GifEditActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
        long startTime = System.currentTimeMillis();
        synchronized(GifEditActivity.lock){
            try{
            	// wait needs the monitor held, hence the synchronized block; an interrupt only
            	// prints the trace, and loading continues.
            	GifEditActivity.lock.wait(5000L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        Iterator<String> iterator = activity.datas.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            String path = iterator.next();
            if(!TextUtils.isEmpty(path))
            {
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(path, CommonUtils.getBitmapDecodeOptions());
                    // A null result gets one more decode attempt with fresh options before the
                    // path is logged and skipped.
                    if(bitmap == null)
                        bitmap = BitmapFactory.decodeFile(path, CommonUtils.getBitmapDecodeOptions());
                    if(bitmap == null)
                    {
                        Logger.e("bm is null with path:" + path);
                    } else
                    {
                        // Frames keep the order of datas, minus any skipped paths.
                        activity.frames.add(new GifFrame(activity, path, bitmap));
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        } while(true);
        Logger.e("GifEditActivity" + activity.datas.size() + "\u5F20\u56FE\u7247\u8F6C\u5316Bitmap\u7528\u65F6" + (System.currentTimeMillis() - startTime) + "ms");
        // Runs on this worker thread after every path has been tried, even when no frame loaded.
        activity.buildAnimation();
	}

}
