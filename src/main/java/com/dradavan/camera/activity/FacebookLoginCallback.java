/*
 * Receives the result of a Facebook login started from `DisplayVideoActivity`. Cancel and error
 * are only logged. Success opens the activity's share dialog for its current `videoPath`,
 * targeting Facebook, so the share the login was started for carries on.
 */
package com.dradavan.camera.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.dradavan.camera.common.ShareTarget;
import com.dradavan.camera.util.Logger;

/**
 * 
 * Facebook Login Callback
 *
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {
	final DisplayVideoActivity displayVideoActivity;

	FacebookLoginCallback(DisplayVideoActivity displayVideoActivity) {
		this.displayVideoActivity = displayVideoActivity;
	}

	@Override
	public void onCancel() {
		Logger.e("Facebook", "LoginManager.getInstance().registerCallback onCancel");
	}

	@Override
	public void onError(FacebookException error) {
		Logger.e("Facebook", "LoginManager.getInstance().registerCallback onError");
	}

	@Override
	public void onSuccess(LoginResult result) {
		Logger.e("Facebook", "LoginManager.getInstance().registerCallback onSuccess");
		// The showing check keeps a second success callback from stacking another share dialog
		// over one already open.
		if(!displayVideoActivity.shareDialog.isShowing()) {
			displayVideoActivity.shareDialog.showDialog(displayVideoActivity, displayVideoActivity.videoPath, ShareTarget.FACEBOOK);
		}
	}

}
