/*
 * Turns the edited GIF frames into an MP4 in two stages. In the background, savedFrames are
 * written out with CommonUtils.saveBitmaps, but only when a filter index above 0 is selected. Back
 * on the UI thread, the output folder is created if missing, any older file with the same name is
 * deleted and cachePath is set. SlideshowCreator then builds the video from the numbered tmp
 * images and reports to GifEditSlideshowCallback.
 */
package com.dradavan.camera.activity;

import android.os.AsyncTask;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.media.SlideshowCreator;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;

class GifEditToVideoTask extends AsyncTask {

    final GifEditActivity activity;
    final long startTime;
    final String fileName;

    @Override
    protected Object doInBackground(Object params[]) {
        // The raw AsyncTask passes Object arrays; the params are ignored.
        return processInBackground(null);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast always succeeds, because processInBackground only ever returns null.
        handlePostExecute((Void) result);
    }


	GifEditToVideoTask(GifEditActivity activity, long startTime, String fileName) {
        super();
        this.activity = activity;
        this.startTime = startTime;
        this.fileName = fileName;
	}

    protected Void processInBackground(Void params[]) {
        // With no panel or with index 0, nothing is saved here, and the slideshow reads whatever
        // whole images the tmp folder already holds.
        if(activity.filterPanel != null && activity.filterPanel.currentIndex() > 0)
        {
            CommonUtils.saveBitmaps(activity.savedFrames);
            Logger.e("GifEditActivity" + activity.savedFrames.size() + "\u5F20\u56FE\u7247\u751F\u6210\u89C6\u9891\u6587\u4EF6, \u7B2C\u4E00\u6B65\u4FDD\u5B58\u7528\u65F6" + (System.currentTimeMillis() - startTime) + "ms");
        }
        return null;
    }

    protected void handlePostExecute(Void result) {
            super.onPostExecute(result);
            String mp4Dir = FileUtils.getMp4FilePath(activity.context);
            File file = new File(mp4Dir);
            if(!file.exists())
            {
                file.mkdirs();
            }
            String tmpDir = FileUtils.getTmpFilePath(activity.context);
            // Frame numbers fill %02d with two digits, e.g. 7 becomes whole07.jpg.
            String inputPattern = tmpDir + "whole%02d.jpg";
            // mp4Dir is joined to fileName without a separator, so getMp4FilePath must return a
            // path ending in one.
            String outputPath = mp4Dir + fileName + ".mp4";
            if((new File(outputPath)).exists())
                (new File(outputPath)).delete();
            // cachePath is set before encoding starts, so GifEditOpenVideoRunnable later sends
            // this path as video_path.
            activity.cachePath = outputPath;
            try
            {
                SlideshowCreator.getInstance(activity.context).createSlideshowFromImagesAndAudio(inputPattern, outputPath, activity.landscape, new GifEditSlideshowCallback(this, outputPath));
                return;
            }
            catch(Exception exception)
            {
                // If the slideshow call throws, the loading dialog is dismissed here and no
                // callback result follows from this path.
                exception.printStackTrace();
                AppUtils.cancelLoading();
            }
            return;
    }

}
