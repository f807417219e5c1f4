/*
 * Handles the server reply to a video upload. A successful response is cast to
 * ResponseVideoUpload. Its id, the chosen size option and the local file path then go back to the
 * activity's uploadVideo for the next step. A server error re-enables publishing and hides the
 * progress view.
 */
package com.dradavan.camera.activity;

import android.view.View;

import com.dradavan.camera.common.VideoSizeOption;
import com.dradavan.camera.net.model.ResponseVideoUpload;
import com.dradavan.camera.net.http.ApiResponseHandler;
import com.dradavan.camera.util.Logger;

class DisplayVideoUploadHandler extends ApiResponseHandler<ResponseVideoUpload> {

    final DisplayVideoActivity activity;
    /**
     * The size option and file path are only carried through to uploadVideo; this handler never
     * reads them itself.
     */
    final VideoSizeOption sizeOption;
    final String filePath;

    DisplayVideoUploadHandler(DisplayVideoActivity activity, VideoSizeOption sizeOption, String filePath) {
        super();
        this.activity = activity;
        this.sizeOption = sizeOption;
        this.filePath = filePath;
    }

    @Override
    public void handleResponse(Object response) {
        // The cast expects the response to be a ResponseVideoUpload; any other object type throws
        // ClassCastException here.
        activity.uploadVideo(((ResponseVideoUpload) response).id, sizeOption, filePath);
    }

    @Override
    public void handleServerError(int errorCode, String errorMsg) {
        // uploadVideo is not called, so the upload flow stops here; the publish button comes back
        // for another try. The error is only logged.
        activity.publishButton.setEnabled(true);
        activity.publishProgressView.setPaused(true);
        activity.publishProgressView.setVisibility(View.GONE);
        Logger.e("Publish", "upload handleServerError! errCode=" + errorCode + ", errMsg=" + errorMsg);
    }
}
