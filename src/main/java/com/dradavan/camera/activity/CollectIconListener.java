/*
 * Toggles the collected state of one discovery item through its adapter, using the url and
 * position fixed at construction. It then swaps the icon to match the returned state: the
 * highlighted drawable when the item is now collected, the plain one otherwise.
 */
package com.dradavan.camera.activity;

import android.view.View;
import android.widget.ImageView;

import com.dradavan.camera.R;

class CollectIconListener implements View.OnClickListener {
    final int position;
    final ImageView icon;
    final DiscoveryAdapter owner;
    final String url;

    CollectIconListener(DiscoveryAdapter owner, String url, int position,
                        ImageView icon) {
        this.owner = owner;
        this.url = url;
        this.position = position;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        boolean isCollected = owner.toggleCollect(url, position);
        if (isCollected) {
            icon.setImageResource(R.drawable.icon_collect_h);
        } else {
            icon.setImageResource(R.drawable.icon_collect);
        }

    }
}
