package com.dradavan.camera.activity;

import android.view.View;

import com.dradavan.camera.common.VideoSizeOption;
import com.dradavan.camera.net.model.ResponseVideoUpload;
import com.dradavan.camera.net.http.ApiResponseHandler;
import com.dradavan.camera.util.Logger;

/**
 * Passes the returned id to uploadVideo, together with the size option and path captured at
 * construction.
 */
class DisplayVideoUploadHandler extends ApiResponseHandler<ResponseVideoUpload> {

    final DisplayVideoActivity activity;
    final VideoSizeOption info;
    final String filePath;

    DisplayVideoUploadHandler(DisplayVideoActivity displayvideoactivity, VideoSizeOption videosizeoption, String s) {
        super();
        activity = displayvideoactivity;
        info = videosizeoption;
        filePath = s;
    }

    @Override
    public void handleResponse(Object responsevideoupload) {
        activity.uploadVideo(((ResponseVideoUpload) responsevideoupload).id, info, filePath);
    }

    @Override
    public void handleServerError(int i, String s) {
        // uploadVideo is not called, so the upload flow stops here; the publish button comes back
        // for another try. The error is only logged.
        activity.publishButton.setEnabled(true);
        activity.publishProgressView.setPaused(true);
        activity.publishProgressView.setVisibility(View.GONE);
        Logger.e("Publish", (new StringBuilder("upload handleServerError! errCode=")).append(i).append(", errMsg=").append(s).toString());
    }
}
