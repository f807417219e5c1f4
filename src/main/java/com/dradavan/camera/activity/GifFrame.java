/*
 * Pairs a frame's source file path with its decoded or filtered Bitmap; the GIF editor keeps lists
 * of these for loading, filtering and saving.
 */
package com.dradavan.camera.activity;

import android.graphics.Bitmap;

public class GifFrame {

    final GifEditActivity activity;
    public String path;
    public Bitmap bitmap;

    public GifFrame(GifEditActivity activity, String path, Bitmap bitmap) {
        this.activity = activity;
        this.path = path;
        this.bitmap = bitmap;
    }
}
