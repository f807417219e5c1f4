/*
 * Shows a web page for a Twitter login flow in a `WebView`, using the URL the caller passes in the
 * `EXTRA_URL` extra.
 */
package com.dradavan.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.dradavan.camera.R;

public class TwitterLoginActivity extends Activity {

	/**
	 * Bundle URL key
	 */
	public static String EXTRA_URL = "extra_url";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		String url = getIntent().getStringExtra(EXTRA_URL);
		// `finish` does not end `onCreate`, so the `return` is what stops the `WebView` from being
		// set up without a URL.
		if (url == null) {
			Log.e("Twitter", "URL cannot be null");
			finish();
			return;
		}


		webView = (WebView) findViewById(R.id.webView);

		// The client is set before loading so that navigation within the page is handled by
		// `TwitterWebViewClient` from the first request on.
		webView.setWebViewClient(new TwitterWebViewClient(this));

		webView.loadUrl(url);

	}
}
