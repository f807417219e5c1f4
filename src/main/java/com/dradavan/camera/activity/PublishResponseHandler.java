/*
 * Handles the server's reply to a video publish request for `DisplayVideoActivity`. Success locks
 * the publish button as posted, hides the progress view, and records the publish locally. A server
 * error puts the button back so the user can retry.
 */
package com.dradavan.camera.activity;

import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.common.VideoSizeOption;
import com.dradavan.camera.data.model.LocalVideo;
import com.dradavan.camera.net.model.ResponseVideoPublish;
import com.dradavan.camera.net.http.ApiResponseHandler;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;

class PublishResponseHandler extends ApiResponseHandler<ResponseVideoPublish> {
	final DisplayVideoActivity videoActivity;
	final String videoId;
	final VideoSizeOption videoSize;
	final String videoPath;

	PublishResponseHandler(DisplayVideoActivity videoActivity, String videoId,
			VideoSizeOption videoSize, String videoPath) {
			this.videoActivity = videoActivity;
			this.videoId = videoId;
			this.videoSize = videoSize;
			this.videoPath = videoPath;
	}

	@Override
	public void handleResponse(Object response) {
			// The button is disabled after success so the same video cannot be published twice
			// from this screen.
			videoActivity.publishButton.setText(R.string.posted);
			videoActivity.publishButton.setEnabled(false);
			videoActivity.publishProgressView.setPaused(true);
			videoActivity.publishProgressView.setVisibility(View.GONE);
			// The local record ties the server id to this file. The publish time is the current
			// time in milliseconds as a string, the size is the option's label, and the MD5 is of
			// the file at `videoPath`, so the record can later be matched to the same content.
			LocalVideo model = new LocalVideo();
			model.videoId = videoId;
			model.publishTime = System.currentTimeMillis() + "";
			model.sizeLabel = videoSize.getLabel();
			model.md5 = CommonUtils.getFileMD5(new File(videoPath));
			videoActivity.publishedVideoStore.saveLocal(model);

			// The same model is passed to both store calls, `saveLocal` first and then
			// `copyLocal`.
			videoActivity.publishedVideoStore.copyLocal(model);

			Logger.e("Publish", "Published OK!");
	}

	@Override
	public void handleServerError(int errCode, String errMsg) {
			// The label and the button go back to publish, so the user can try again. The error
			// code and message are only logged.
			videoActivity.publishButton.setText(R.string.publish_photo_on_dradavan);
			videoActivity.publishButton.setEnabled(true);
			videoActivity.publishProgressView.setPaused(true);
			videoActivity.publishProgressView.setVisibility(View.GONE);
			Logger.e("Publish", "publish handleServerError! errCode=" + errCode + ", errMsg=" + errMsg);
	}
}
