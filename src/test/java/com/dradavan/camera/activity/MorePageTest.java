/*
 * Robolectric tests drive the more-page activity and the Twitter login screen through clicks and
 * shadow hooks, then read back the intents started, the dialogs shown and the results set. The
 * shadow activity keeps a queue of started intents, and getNextStartedActivity takes them in
 * order, so each check reads the intent from the click just before it.
 */
package com.dradavan.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradavan.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MorePageTest {

	/**
	 * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
	 * if the dialog has no such view.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void shareAndRatingButtons() {
		DradavanMoreActivity more = Robolectric.setupActivity(DradavanMoreActivity.class);

		more.findViewById(R.id.tv_sharing).performClick();
		// The share click wraps the send intent in a chooser, so the action checked is the
		// chooser's and the payload sits in its EXTRA_INTENT extra.
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text only has to start with the resource string; anything added after it is
		// not checked.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(more.getString(R.string.share_app_to_friend_content)));

		// A second tap while the rating dialog shows opens no other one.
		more.findViewById(R.id.tv_rating).performClick();
		more.findViewById(R.id.tv_rating).performClick();
		// ShadowDialog counts every dialog shown in this test, so a count of 1 proves the second
		// click showed no new one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog rating = ShadowDialog.getLatestDialog();
		assertEquals(more.getString(R.string.rating_dialog_title), text(rating, R.id.title));

		// "Rate now" opens the app's store page in the Play Store app.
		shadowOf(more.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
		// The store activity is registered just before this, so the rating intent has an activity
		// to start.
		rating.findViewById(R.id.positiveButton).performClick();
		assertFalse(rating.isShowing());
		assertEquals("market://details?id=com.dradavan.camera",
				shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackOpensMailOrFallbackDialog() {
		DradavanMoreActivity more = Robolectric.setupActivity(DradavanMoreActivity.class);

		more.findViewById(R.id.tv_feedback).performClick();
		Intent mail = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mailbox.example", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("version 1.0"));
		assertNull(ShadowDialog.getLatestDialog());

		// No app answers the mail intent: the dialog asks the user to write by hand; OK closes it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		more.findViewById(R.id.tv_feedback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(more.getString(R.string.feedback_no_email_dialog_msg), text(dialog, R.id.message));
		// The fallback dialog keeps one button: positive is hidden and negative acts as OK.
		assertEquals(View.GONE, dialog.findViewById(R.id.positiveButton).getVisibility());
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void twitterLoginLoadsUrlAndFinishesOnCallback() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterLoginActivity.class)
				.putExtra(TwitterLoginActivity.EXTRA_URL, "https://api.twitter.example/oauth/authorize?oauth_token=t");
		TwitterLoginActivity login = Robolectric.buildActivity(TwitterLoginActivity.class, intent).setup().get();
		WebView web = (WebView) login.findViewById(R.id.webView);
		assertEquals("https://api.twitter.example/oauth/authorize?oauth_token=t", shadowOf(web).getLastLoadedUrl());

		TwitterWebViewClient client = (TwitterWebViewClient) shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, "https://api.twitter.example/login"));
		assertFalse(login.isFinishing());
		// The callback URL is intercepted: the client returns true, sets RESULT_OK with the
		// oauth_verifier query value ("v1") and finishes the activity.
		assertTrue(client.shouldOverrideUrlLoading(web, TwitterWebViewClient.CALLBACK_URL + "?oauth_token=t&oauth_verifier=v1"));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("v1", shadowOf(login).getResultIntent().getStringExtra(TwitterWebViewClient.EXTRA_OAUTH_VERIFIER));

		// Without EXTRA_URL the activity finishes during setup.
		TwitterLoginActivity noUrl = Robolectric.buildActivity(TwitterLoginActivity.class).setup().get();
		assertTrue(noUrl.isFinishing());
	}
}
