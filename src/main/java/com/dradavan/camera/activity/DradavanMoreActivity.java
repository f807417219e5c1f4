/*
 * Settings-style "more" page whose click handler routes four views to going back, sharing the app
 * as plain text, rating, and opening feedback.
 */
package com.dradavan.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradavan.camera.R;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.view.RatingDialog;

public class DradavanMoreActivity extends BaseActivity {

	private RatingDialog ratingDialog;

	/**
	 * The activity itself is the listener registered in `onCreate`, so each case here matches one
	 * of the four ids bound there; other ids fall through to no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_more_page_back:
				finish();
				break;
			case R.id.tv_sharing:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_to_friend_content) + " http://camera.example/android");
				// Wrapping the intent in a chooser makes the system list the apps that accept
				// `text/plain` instead of going straight to a default app.
				startActivity(Intent.createChooser(intent, getString(R.string.share_dialog_title)));
				break;
			case R.id.tv_rating:
				// Checking `isDialogShowing` first stops repeated taps from opening a second
				// rating dialog on top of the first.
				if(!ratingDialog.isDialogShowing()) {
					ratingDialog.showDialog(this);
				}
				break;
			case R.id.tv_feedback:
				CommonUtils.openFeedbackPage(this);
				break;
			default:
				break;
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_menu_layout);
		findViewById(R.id.btn_more_page_back).setOnClickListener(this);
		findViewById(R.id.tv_sharing).setOnClickListener(this);
		findViewById(R.id.tv_rating).setOnClickListener(this);
		findViewById(R.id.tv_feedback).setOnClickListener(this);
		
		// The dialog is created after the listeners are set, but clicks are delivered only after
		// `onCreate` returns, so `ratingDialog` is already set when `onClick` runs.
		ratingDialog = new RatingDialog();
		
	}

}
