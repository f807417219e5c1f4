/*
 * Stand-in for the Facebook SDK's LoginManager: no network. logInWithPublishPermissions starts
 * the stand-in sign-in screen (com.facebook.FacebookActivity) for result with LOGIN_REQUEST_CODE;
 * the activity passes that result to its CallbackManager, which hands it here: RESULT_OK with a
 * token makes it the current AccessToken and calls onSuccess, RESULT_CANCELED calls onCancel,
 * anything else onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class LoginManager {

	public static final int LOGIN_REQUEST_CODE = 64206;

	private static LoginManager instance;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				return onLoginResult(resultCode, data, callback);
			}
		});
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
		if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
			return true;
		}
		String token = data != null ? data.getStringExtra("access_token") : null;
		if (resultCode != Activity.RESULT_OK || token == null) {
			callback.onError(new FacebookException("Login failed, result code " + resultCode));
			return true;
		}
		List<String> granted = data.getStringArrayListExtra("permissions");
		AccessToken accessToken = new AccessToken(new HashSet<String>(granted != null ? granted : new ArrayList<String>()),
				new Date(data.getLongExtra("expires", 0L)));
		AccessToken.setCurrentAccessToken(accessToken);
		callback.onSuccess(new LoginResult());
		return true;
	}
}
