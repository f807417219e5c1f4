/*
 * Caches a grid cell's thumbnail view; CollectionAdapter.getView stores it as the cell's tag.
 */
package com.dradavan.camera.activity;

import android.widget.ImageView;

public class CollectionItemHolder {
    final CollectionAdapter adapter;
    public ImageView thumbnail;

    public CollectionItemHolder(CollectionAdapter adapter) {
        this.adapter = adapter;
    }
}
