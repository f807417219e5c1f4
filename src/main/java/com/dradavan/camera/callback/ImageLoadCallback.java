package com.dradavan.camera.callback;

import android.graphics.Bitmap;

/**
 * Receives a thumbnail from data.ImageLoader on the main thread. path is the file the image was
 * asked for, so a reused view can ignore a late result; bitmap is null when none could be made.
 */
public interface ImageLoadCallback {
    void imageLoaded(Bitmap bitmap, String path);
}
