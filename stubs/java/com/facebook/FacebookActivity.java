/*
 * Stand-in for the Facebook SDK's FacebookActivity, the sign-in screen: no network, no account.
 * It grants the permissions it is asked for (extra "permissions") with a new random token valid
 * for 60 days, returns them with RESULT_OK (extras "access_token", "permissions", "expires") and
 * finishes. It needs <activity android:name="com.facebook.FacebookActivity" /> in the manifest.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

public class FacebookActivity extends Activity {

	static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> permissions = getIntent().getStringArrayListExtra("permissions");
		Intent result = new Intent();
		result.putExtra("access_token", UUID.randomUUID().toString());
		result.putStringArrayListExtra("permissions", permissions != null ? permissions : new ArrayList<String>());
		result.putExtra("expires", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
		setResult(RESULT_OK, result);
		finish();
	}
}
