/*
 * Receives the Facebook login result: cancel and error only close the share area, while success
 * opens the share dialog for the activity's current video with the Facebook target. The dialog is
 * opened only if it is not already showing, and the share area is hidden afterwards in every case.
 */
package com.dradavan.camera.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.dradavan.camera.common.ShareTarget;
import com.dradavan.camera.util.Logger;

class MainFacebookLoginCallback implements FacebookCallback<LoginResult> {
    final MainActivity activity;

    MainFacebookLoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
        activity.hideShareArea();
        Logger.e("Facebook", "LoginManager.getInstance().registerCallback onCancel");
    }

    public void onError(FacebookException error) {
        activity.hideShareArea();
        Logger.e("Facebook", "LoginManager.getInstance().registerCallback onError");
    }

    public void onSuccess(LoginResult result) {
        Logger.e("Facebook", "LoginManager.getInstance().registerCallback onSuccess");
        if (!activity.shareDialog.isShowing()) {
            activity.shareDialog.showDialog(activity, activity.videoPath, ShareTarget.FACEBOOK);
        }
        activity.hideShareArea();
    }
}
