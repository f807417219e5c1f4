package com.dradavan.camera.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens: a support FragmentActivity that handles its own view clicks. Each
 * screen implements onClick. {@code context} is the activity itself, set in onCreate.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so fragments restored there can already use it.
		context = this;
		super.onCreate(savedInstanceState);
	}
}
