/*
 * DisplayVideoPrepareThread runs this on the UI thread, and it calls the activity's
 * adjustVideoSize when the video's size differs from the view's.
 */
package com.dradavan.camera.activity;

class DisplayVideoSizeRunnable implements Runnable {

    final DisplayVideoPrepareThread thread;

    DisplayVideoSizeRunnable(DisplayVideoPrepareThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.adjustVideoSize();
    }
}
