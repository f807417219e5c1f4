package com.dradavan.camera.activity;

import android.media.MediaPlayer;

import com.dradavan.camera.util.Logger;

class GuidePreparedListener implements android.media.MediaPlayer.OnPreparedListener {

    final GuideActivity activity;

    GuidePreparedListener(final GuideActivity guideactivity) {
        super();
        activity = guideactivity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        // The casts require a GuideMediaPlayer. State becomes 1 once prepared, then 2 after the
        // looping start.
        Logger.e("mediaPlayer", "onPrepared");
        ((GuideMediaPlayer) mediaplayer).setState(1);
        mediaplayer.setLooping(true);
        mediaplayer.start();
        ((GuideMediaPlayer) mediaplayer).setState(2);
    }
}
