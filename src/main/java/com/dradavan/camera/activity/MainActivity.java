/*
 * Hosts the app's two main tabs, explore and my space, as fragments kept in one container and
 * switched by show/hide. It also owns a share panel for a video chosen elsewhere. `showShareArea`
 * stores the path, and the Facebook, Twitter, Instagram and more buttons act on it. Non-Facebook
 * shares first write a watermarked copy through FFmpeg, whose binary `onCreate` starts loading.
 * The Facebook login result comes back through `onActivityResult` into `callbackManager` and
 * `facebookCallback`. Two broadcast receivers, registered in `onCreate` and unregistered in
 * `onDestroy`, refresh the my-space lists.
 */
package com.dradavan.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dradavan.camera.R;
import com.dradavan.camera.common.ShareTarget;
import com.dradavan.camera.helper.ClickGuard;
import com.dradavan.camera.materialstyle.RippleLayout;
import com.dradavan.camera.statistics.Analytics;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;
import com.dradavan.camera.util.ToastUtil;
import com.dradavan.camera.view.ShareDialog;
import com.dradavan.libffmpeg.FFmpegLoader;
import com.dradavan.libffmpeg.exceptions.LoadBinaryException;

import java.io.File;
import java.util.Arrays;

public class MainActivity extends BaseActivity {
	
	/**
	 * These tags name the fragments when they are added and find them again after the activity is
	 * re-created.
	 */
	private static String discoveryTag = "TAG_DISCOVERY";
	private static String mySpaceTag = "TAG_MYSPACE";
	private DiscoveryFragment discoveryFragment;
	 MySpaceFragment mySpaceFragment;
	private RippleLayout exploreTab, mySpaceTab;
	private ImageView exploreIcon, mySpaceIcon;
	private TextView exploreLabel, mySpaceLabel;
	private FragmentTransaction fragmentTransaction;
	private View shareArea;
	private ImageView facebookButton, instagramButton, twitterButton,
			moreButton, haveTryButton, shareCloseButton;
	private ClickGuard twitterClickGuard, instagramClickGuard;
	private CallbackManager callbackManager;
	ShareDialog shareDialog;
	// Path of the video currently offered for sharing
	String videoPath = null;

	private BroadcastReceiver galleryReceiver = new MainGalleryRefreshReceiver(this);
	private BroadcastReceiver collectionsReceiver = new MainCollectionsRefreshReceiver(this);

	 /**
	  * Deletes everything inside `file` but never `file` itself. It returns at once when `file` is
	  * null, not a listable directory, or empty. For example, with `a/{b/{c.txt}, d/}`, `c.txt` is
	  * deleted, then `b` is deleted once it is empty, then `d` is deleted directly, and `a`
	  * remains.
	  */
	 final void deleteRecursively(File file) {
			if (file == null || file.listFiles() == null || file.listFiles().length <= 0) {
				return;
			}
			for (File child : file.listFiles()) {

				if (child.isDirectory()) {
					// An empty subdirectory is deleted without recursing, since the recursive call
					// would return immediately anyway.
					if (null == child.listFiles() || (child.listFiles().length < 1)) {
						child.delete();
						continue;
					}
					deleteRecursively(child);
					// The child directory is deleted only after its contents, because a non-empty
					// directory cannot be deleted.
					child.delete();
				} else {
					child.delete();
				}
			}
		}

	private void loadFfmpegBinary() {
		// The watermark work runs on its own thread, so it proceeds alongside the binary load
		// below instead of blocking `onCreate`.
		new Thread(new MainWatermarkRunnable(this)).start();
		
		try {
			FFmpegLoader.getInstance(this).loadBinary(new MainLoadBinaryListener(this));
		} catch (LoadBinaryException e) {
			// A load failure is only logged, so the activity keeps running and FFmpeg-based shares
			// depend on whatever the listener receives.
			Logger.e(e);
		}
	}

	private void registerGalleryReceiver() {
		IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_MY_GALLERY");
		registerReceiver(galleryReceiver, intentFilter);
	}

	private void registerCollectionsReceiver() {
		IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH_MY_COLLECTIONS");
		registerReceiver(collectionsReceiver, intentFilter);
	}

	private void setupFragments() {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		discoveryFragment = new DiscoveryFragment();
		mySpaceFragment = new MySpaceFragment();
		// Both fragments are added once to the same container, and tabs switch them by show/hide,
		// so each keeps its state while hidden.
		fragmentTransaction.add(R.id.fragment_container, discoveryFragment, discoveryTag)
				.add(R.id.fragment_container, mySpaceFragment, mySpaceTag);
		fragmentTransaction.show(discoveryFragment).hide(mySpaceFragment);
		// Because `onBackPressed` never calls `super`, the back key does not pop this back-stack
		// entry.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	private void bindViews() {

		haveTryButton = (ImageView) findViewById(R.id.btn_have_a_try);
		exploreTab = (RippleLayout) findViewById(R.id.dradavan_explore);
		mySpaceTab = (RippleLayout) findViewById(R.id.dradavan_my_space);
		haveTryButton.setOnClickListener(this);
		exploreTab.setOnClickListener(this);
		mySpaceTab.setOnClickListener(this);

		// bottom navigation item in two status: selected and unselected
		exploreIcon = (ImageView) exploreTab.getChildAt(0);
		mySpaceIcon = (ImageView) mySpaceTab.getChildAt(0);
		exploreLabel = (TextView) exploreTab.getChildAt(1);
		mySpaceLabel = (TextView) mySpaceTab.getChildAt(1);

		shareArea = findViewById(R.id.discoverys_share);
		facebookButton = (ImageView) findViewById(R.id.link_to_facebook);
		instagramButton = (ImageView) findViewById(R.id.link_to_instagram);
		twitterButton = (ImageView) findViewById(R.id.link_to_twitter);
		moreButton = (ImageView) findViewById(R.id.link_to_others);
		shareCloseButton = (ImageView) findViewById(R.id.share_close);

		shareCloseButton.setVisibility(View.VISIBLE);
		shareCloseButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

	}

	private void showDiscoveryTab() {
		exploreIcon.setImageResource(R.drawable.icon_discovery_press);
		exploreLabel.setTextColor(getResources().getColor(R.color.shoot_mode_text_color));
		mySpaceIcon.setImageResource(R.drawable.icon_mine);
		mySpaceLabel.setTextColor(getResources().getColor(R.color.white));

		// A new transaction is needed each time, because a committed `FragmentTransaction` cannot
		// be reused.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.show(discoveryFragment).hide(mySpaceFragment);
		fragmentTransaction.commit();
	}

	private void showMySpaceTab() {
		mySpaceIcon.setImageResource(R.drawable.icon_mine_press);
		mySpaceLabel.setTextColor(getResources().getColor(R.color.shoot_mode_text_color));
		exploreIcon.setImageResource(R.drawable.icon_discovery);
		exploreLabel.setTextColor(getResources().getColor(R.color.white));

		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.show(mySpaceFragment).hide(discoveryFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Logged in means a current, unexpired token that may publish, the permission the share
	 * login asks for. DisplayVideoActivity asks the same.
	 */
	static boolean isFacebookLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && !accessToken.isExpired()
				&& accessToken.getPermissions().contains("publish_actions");
	}

	private boolean isShareAreaVisible() {
		return (View.VISIBLE == shareArea.getVisibility());
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void hideShareArea() {
		// Clearing `videoPath` together with hiding the panel means later share clicks see an
		// empty path and start no watermark job.
		videoPath = null;
		shareArea.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mySpaceFragment != null) {
			// Results are forwarded to the fragment by hand, so requests it started through the
			// activity reach it.
			mySpaceFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (callbackManager != null) {
			// The Facebook SDK gets its login result only through this call, which then reaches
			// `facebookCallback`.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		if (isShareAreaVisible()) {
			hideShareArea();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == haveTryButton) {
			// The camera is opened for a result with request code 10, so its result comes back
			// through `onActivityResult`.
			startActivityForResult(new Intent(this, CameraActivity.class), 10);
		} else if (v == exploreTab) {
			showDiscoveryTab();
		} else if (v == mySpaceTab) {
			showMySpaceTab();
		} else if (v == facebookButton) {
			// When not logged in, the share panel is left open and `videoPath` kept. After login,
			// `facebookCallback` can then still use the path, and the next tap finds a valid
			// token.
			if (isFacebookLoggedIn()) {
				if (!shareDialog.isShowing()) {
					shareDialog.showDialog(this, videoPath, ShareTarget.FACEBOOK);
				}
				hideShareArea();
			} else {
				LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Explore screen", "Facebook", null);
		}else if(v == twitterButton) {
			if(!CommonUtils.isPackageAlreadyInstalled(context, "com.twitter.android")) {
				// `ClickGuard` suppresses the missing-app toast on rapid repeated taps. The early
				// return skips both analytics and hiding the panel.
				if(!twitterClickGuard.isFastClick()) {
					ToastUtil.show(context, R.string.share_toast_no_twitter_installed, false, false);
				}
				return;
			}
			
			if(!TextUtils.isEmpty(videoPath)) {
				// All three share targets write to the same fixed `watermarkShare.mp4` in the mp4
				// directory, so a new job overwrites the previous output.
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				// `videoPath` is passed here before `hideShareArea` below clears it. The job gets
				// its source now, and the callback holds the output path, so clearing the field
				// afterwards does not affect the share.
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new MainTwitterShareCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Explore screen", "Twitter", null);
			hideShareArea();
		}else if(v == instagramButton) {
			if(!CommonUtils.isPackageAlreadyInstalled(context, "com.instagram.android")) {
				if(!instagramClickGuard.isFastClick()) {
					ToastUtil.show(context, R.string.share_toast_no_instagram_installed, false, false);
				}
				return;
			}
			
			if(!TextUtils.isEmpty(videoPath)) {
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new MainInstagramShareCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Explore screen", "Instagram", null);
			hideShareArea();
		}else if(v == moreButton) {
			if(!TextUtils.isEmpty(videoPath)) {
				String path = CommonUtils.getMp4FilePath(context) + "watermarkShare.mp4";
				FileUtils.addWaterMarkForVideo(videoPath, path, context, new MainSystemShareCallback(this, path));
			}
			Analytics.sendGAAllMsgEvent("Share video", "Share video in Explore screen", "More", null);
			hideShareArea();
		}else if(v == shareCloseButton) {
			hideShareArea();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);

		bindViews();
	
		// A non-null bundle means the activity was re-created and the fragment manager has already
		// restored the fragments, so they are looked up by tag instead of being added again.
		if (savedInstanceState != null) {
			Logger.d("MainActivity--savedInstanceState is NOT null");
			discoveryFragment = (DiscoveryFragment) getSupportFragmentManager().findFragmentByTag(discoveryTag);
			mySpaceFragment = (MySpaceFragment) getSupportFragmentManager().findFragmentByTag(mySpaceTag);
			// A tab is re-applied only when both fragments were found. Otherwise the fragment
			// fields may stay null and no tab switch happens.
			if (discoveryFragment != null && mySpaceFragment != null) {
				// The saved `TAB_ID` picks the tab. A missing or unknown value falls back to
				// explore.
				if (mySpaceTag.equals(savedInstanceState.getString("TAB_ID"))) {
					showMySpaceTab();
				} else {
					showDiscoveryTab();
				}
			}
		} else {
			Logger.d("MainActivity--savedInstanceState is null");
			setupFragments();
		}

		twitterClickGuard = new ClickGuard();
		instagramClickGuard = new ClickGuard();
		shareDialog = new ShareDialog();
		//facebook sign app
		callbackManager = CallbackManager.Factory.create();
		// Registering on the shared `LoginManager` routes login results delivered through
		// `callbackManager` to `facebookCallback`, which is already set because field initializers
		// run before `onCreate`.
		LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
		
		Analytics.sendGAAllMsgEvent("Active", "Enter Explore Screen", null, null);
		
		
		loadFfmpegBinary();

		registerGalleryReceiver();
		registerCollectionsReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both receivers are set at declaration and registered in `onCreate`, so these checks
		// pass, and each unregisters what `onCreate` registered.
		if(galleryReceiver != null) {
			unregisterReceiver(galleryReceiver);
		}
		if(collectionsReceiver != null) {
			unregisterReceiver(collectionsReceiver);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A hidden explore fragment means my space was showing. Otherwise, including when the
		// fragment is null, explore is saved.
		if (discoveryFragment != null && discoveryFragment.isHidden()) {
			outState.putString("TAB_ID", mySpaceTag);
		} else {
			outState.putString("TAB_ID", discoveryTag);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Both refresh methods forward to `mySpaceFragment` and rely on it having been set by
	 * `onCreate`.
	 */
	public void refreshMyCollectionsFrg() {
		mySpaceFragment.refreshMyCollections();
	}

	public void refreshMyGalleryFrg() {
		mySpaceFragment.refreshMyGallery();
	}

	public void showShareArea(String path) {
		// The path is stored before the panel shows, so every share button reads the path for the
		// video the panel was opened for.
		videoPath = path;
		shareArea.setVisibility(View.VISIBLE);
	}
	
	private FacebookCallback<LoginResult> facebookCallback = new MainFacebookLoginCallback(this);
}
