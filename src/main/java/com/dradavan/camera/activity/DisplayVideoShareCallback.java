/*
 * Follows an FFmpeg job started from the video display screen before a share. The loading dialog
 * appears on start and is dismissed on failure or success. Only on success is the file at filePath
 * handed to CommonUtils.shareViaSystemSend.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.common.AppUtils;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.libffmpeg.FFmpegCallback;

class DisplayVideoShareCallback implements FFmpegCallback {

    final DisplayVideoActivity activity;
    /**
     * Path of the file to share once the job succeeds; it is fixed at construction.
     */
    final String filePath;

    DisplayVideoShareCallback(DisplayVideoActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(String s) {
        AppUtils.cancelLoading();
    }

    @Override
    public void onFinish(boolean success, boolean cancelled) {
    }

    @Override
    public void onProgress(String s) {
    }

    @Override
    public void onStart() {
        AppUtils.showLoading(activity);
    }

    @Override
    public void onSuccess(String s) {
        AppUtils.cancelLoading();
        CommonUtils.shareViaSystemSend(filePath, activity.context);
    }
}
