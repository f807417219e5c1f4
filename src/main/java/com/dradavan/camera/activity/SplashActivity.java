/*
 * Launch screen that chooses between the first-run guide and a short delayed step, based on a
 * stored boolean preference.
 */
package com.dradavan.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixtetec.CommonDefine;
import com.ixtetec.kr.AnalyticsAgent;
import com.dradavan.camera.R;
import com.dradavan.camera.util.PreferencesUtils;

public class SplashActivity extends BaseActivity {

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		CommonDefine.changePrintLog(false);
		
		// The flag defaults to false, so a fresh install takes the first-run branch. This activity
		// never sets the flag.
		if(!PreferencesUtils.get(this, "function_scroller_played", false)) {
			AnalyticsAgent.onNewUser(this);		// Analytics new user
			AnalyticsAgent.onStartSession(context);	// Analytics session count(First Launch)
			
			startActivity(new Intent(this, GuideActivity.class));
			// Finishing here removes the splash from the back stack, so back from the guide does
			// not return to it.
			finish();
			
		}else {
			
			// The next step runs after a 500 ms delay via `SplashDelayRunnable`, keeping the
			// splash layout visible for that time.
			new Handler().postDelayed(new SplashDelayRunnable(this), 500);

		}

	}
}
