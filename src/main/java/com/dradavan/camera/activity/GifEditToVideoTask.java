package com.dradavan.camera.activity;

import android.os.AsyncTask;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.media.SlideshowCreator;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;

/**
 * Saves the filtered frames in the background, then starts encoding an MP4 slideshow from the
 * numbered JPEGs.
 */
class GifEditToVideoTask extends AsyncTask {

    final GifEditActivity activity;
    final long startTime;
    final String fileName;

    @Override
    protected Object doInBackground(Object aobj[]) {
        return processInBackground(null);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handlePostExecute((Void) obj);
    }


	GifEditToVideoTask(GifEditActivity gifeditactivity, long l, String s) {
        super();
        activity = gifeditactivity;
        startTime = l;
        fileName = s;
	}

    protected Void processInBackground(Void avoid[]) {
        // Frames are written only when the panel exists and a filter other than index 0 is chosen.
        if(activity.filterPanel != null && activity.filterPanel.currentIndex() > 0)
        {
            CommonUtils.saveBitmaps(activity.savedFrames);
            Logger.e((new StringBuilder("GifEditActivity")).append(activity.savedFrames.size()).append("\u5F20\u56FE\u7247\u751F\u6210\u89C6\u9891\u6587\u4EF6, \u7B2C\u4E00\u6B65\u4FDD\u5B58\u7528\u65F6").append(System.currentTimeMillis() - startTime).append("ms").toString());
        }
        return null;
    }

    protected void handlePostExecute(Void void1) {
            // onPostExecute runs on the UI thread.
            super.onPostExecute(void1);
            String s = FileUtils.getMp4FilePath(activity.context);
            File file = new File(s);
            if(!file.exists())
            {
                // Creates the output directory if it is missing.
                file.mkdirs();
            }
            String s1 = FileUtils.getTmpFilePath(activity.context);
            // %02d is a numbered pattern, so the inputs are read in order: whole00.jpg,
            // whole01.jpg, and so on.
            s1 = (new StringBuilder(String.valueOf(s1))).append("whole%02d.jpg").toString();
            String s2 = (new StringBuilder(String.valueOf(s))).append(fileName).append(".mp4").toString();
            // An existing file with the same name is removed before encoding writes the new one.
            if((new File(s2)).exists())
                (new File(s2)).delete();
            // cachePath is set before encoding finishes. It names the file even if creation fails.
            activity.cachePath = s2;
            try
            {
                SlideshowCreator.getInstance(activity.context).createSlideshowFromImagesAndAudio(s1, s2, activity.landscape, new GifEditSlideshowCallback(this, s2));
                return;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                AppUtils.cancelLoading();
            }
            return;
    }

}
