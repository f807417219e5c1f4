/*
 * Prepares the display activity's MediaPlayer off the UI thread: it binds the activity's surface,
 * loads the video path and blocks in prepare(). It then compares the video's size with the view's,
 * and when either side differs it posts DisplayVideoSizeRunnable to the UI thread to resize the
 * view.
 */
package com.dradavan.camera.activity;

class DisplayVideoPrepareThread extends Thread {

    final DisplayVideoActivity activity;

    DisplayVideoPrepareThread(DisplayVideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.mediaPlayer.setSurface(activity.surface);
            activity.mediaPlayer.setDataSource(activity.videoPath);
            // prepare() blocks until the player is ready. Any failure is caught below and only
            // printed, and the view size is then left as it was.
            activity.mediaPlayer.prepare();
            int videoWidth = activity.mediaPlayer.getVideoWidth();
            int videoHeight = activity.mediaPlayer.getVideoHeight();
            if (videoWidth != activity.viewWidth || videoHeight != activity.viewHeight)
                activity.runOnUiThread(new DisplayVideoSizeRunnable(this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
