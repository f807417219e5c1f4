/*
 * When a guide player finishes preparing, this starts it looping and records state 1 and then 2,
 * so GuideSurfaceCallback treats it as playing. The casts need every player using this listener to
 * be a GuideMediaPlayer; any other type throws ClassCastException.
 */
package com.dradavan.camera.activity;

import android.media.MediaPlayer;

import com.dradavan.camera.util.Logger;

class GuidePreparedListener implements android.media.MediaPlayer.OnPreparedListener {

    final GuideActivity activity;

    GuidePreparedListener(final GuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.e("mediaPlayer", "onPrepared");
        ((GuideMediaPlayer) mp).setState(1);
        mp.setLooping(true);
        mp.start();
        ((GuideMediaPlayer) mp).setState(2);
    }
}
