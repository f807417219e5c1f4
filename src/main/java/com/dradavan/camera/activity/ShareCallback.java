/*
 * Reacts to an FFmpeg job run for sharing: a loading indicator appears on start and is dismissed
 * on success or failure. Only success goes on to CommonUtils.shareViaTwitter, with the stored url
 * and the display's context. Progress and finish events are ignored.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.libffmpeg.FFmpegCallback;

class ShareCallback implements FFmpegCallback {

    final ActivityDiscoveryDisplay display;
    final String url;

    ShareCallback(ActivityDiscoveryDisplay display, String url) {
        this.display = display;
        this.url = url;
    }

    @Override
    public void onSuccess(String message) {
        AppUtils.cancelLoading();
        CommonUtils.shareViaTwitter(url, display.context);
    }

    @Override
    public void onFailure(String message) {
        AppUtils.cancelLoading();
    }

    @Override
    public void onProgress(String message) {

    }

    @Override
    public void onStart() {
        AppUtils.showLoading(display);
    }


    @Override
    public void onFinish(boolean success, boolean cancelled) {

    }
}
