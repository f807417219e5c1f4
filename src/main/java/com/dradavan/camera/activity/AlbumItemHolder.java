/*
 * Caches a grid cell's thumbnail view; AlbumAdapter.getView stores it as the cell's tag.
 */
package com.dradavan.camera.activity;

import android.widget.ImageView;

public class AlbumItemHolder {
    final AlbumAdapter adapter;
    public ImageView thumbnail;

    public AlbumItemHolder(AlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
