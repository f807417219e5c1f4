package com.dradavan.camera.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradavan.camera.callback.ImageLoadCallback;

/**
 * Receives a loaded thumbnail and sets it on the ImageView only when the view's tag still equals
 * the loaded url, so a cell recycled for another item in the meantime keeps its new picture; a
 * null bitmap clears the view.
 */
class AlbumImageCallback implements ImageLoadCallback {

    final ImageView thumbnail;
    final AlbumAdapter adapter;

    AlbumImageCallback(AlbumAdapter adapter, ImageView thumbnail) {
        this.adapter = adapter;
        this.thumbnail = thumbnail;

    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        boolean isSameView = thumbnail.getTag().equals(url);
        if (isSameView) {
            if (bitmap != null) {
                thumbnail.setImageBitmap(bitmap);
            } else {
                thumbnail.setImageBitmap(null);
            }

        }
    }
}
