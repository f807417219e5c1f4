/*
 * A MediaPlayer that also stores a small integer state and the last display holder set on it, for
 * the guide screen's callbacks. The shown code sets 0 at creation, 1 just before starting after
 * prepare, 2 once playing, and 3 when playback was paused because its surface was destroyed.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

class GuideMediaPlayer extends MediaPlayer {

    final GuideActivity activity;
    private int state;
    /**
     * The holder last given to setDisplay; MediaPlayer itself cannot tell it.
     */
    private SurfaceHolder display;

    GuideMediaPlayer(GuideActivity activity) {
        super();
        state = 0;
        this.activity = activity;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        super.setDisplay(sh);
        display = sh;
    }

    public SurfaceHolder getDisplay() {
        return display;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        state = newState;
    }
}
