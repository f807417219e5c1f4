/*
 * On click, maps the discovery item's url to a local file path through CommonUtils and asks the
 * hosting MainActivity to show its share area for that path. The cast requires the fragment's
 * activity to be a MainActivity.
 */
package com.dradavan.camera.activity;

import android.view.View;

import com.dradavan.camera.util.CommonUtils;

class ShareClickListener implements View.OnClickListener {
    final String url;
    final DiscoveryAdapter owner;

    ShareClickListener(DiscoveryAdapter owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        final MainActivity mainActivity = (MainActivity) owner.fragment.getActivity();
        String localPath = CommonUtils.getMediaLocalPathViaUrl(url,
                owner.context);
        mainActivity.showShareArea(localPath);
    }
}
