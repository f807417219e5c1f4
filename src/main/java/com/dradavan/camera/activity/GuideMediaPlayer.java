package com.dradavan.camera.activity;

import android.media.MediaPlayer;

class GuideMediaPlayer extends MediaPlayer {

    final GuideActivity activity;
    /**
     * States set by the listeners: 0 new, 1 prepared, 2 playing, 3 paused by a destroyed surface.
     */
    private int state;

    GuideMediaPlayer(GuideActivity guideactivity) {
        super();
        state = 0;
        activity = guideactivity;
    }

    public int getState() {
        return state;
    }

    public void setState(int i) {
        state = i;
    }
}
