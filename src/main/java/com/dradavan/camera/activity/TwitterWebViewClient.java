package com.dradavan.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the Twitter sign-in pages inside TwitterLoginActivity's WebView. When the sign-in
 * redirects to the app's callback address, the activity finishes with the callback URL as its
 * result: RESULT_OK with the oauth_verifier extra, or RESULT_CANCELED when the user denied.
 */
class TwitterWebViewClient extends WebViewClient {

	/**
	 * The callback address the sign-in redirects to; it never leaves the device.
	 */
	static final String CALLBACK_URL = "dradavan-camera://twitter-callback";

	static final String EXTRA_OAUTH_VERIFIER = "oauth_verifier";

	final Activity activity;

	TwitterWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(CALLBACK_URL)) {
			Uri uri = Uri.parse(url);
			String verifier = uri.getQueryParameter(EXTRA_OAUTH_VERIFIER);
			Intent data = new Intent();
			data.setData(uri);
			if (verifier != null && uri.getQueryParameter("denied") == null) {
				data.putExtra(EXTRA_OAUTH_VERIFIER, verifier);
				activity.setResult(Activity.RESULT_OK, data);
			} else {
				activity.setResult(Activity.RESULT_CANCELED, data);
			}
			activity.finish();
			return true;
		}
		// Every other page of the sign-in stays in this WebView.
		return false;
	}
}
