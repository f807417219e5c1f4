/*
 * Public fields for the views of one DiscoveryAdapter row: video playback, loading and reload
 * state, and the share and collect icons, plus a reference to the owning adapter.
 */
package com.dradavan.camera.activity;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class CollectionViewHolder {
    public ImageView reloadIcon;
    public TextureView videoTexture;
    public RelativeLayout videoLayout;
    public RelativeLayout reloadLayout;
    public ImageView shareIcon;
    public ImageView collectIcon;
    public LinearLayout loadingLayout;
    final DiscoveryAdapter owner;

    CollectionViewHolder(DiscoveryAdapter owner) {
        this.owner = owner;
    }
}
