/*
 * On any broadcast it receives, this asks the main activity's space fragment to reload its
 * collections; the intent's action and extras are ignored.
 */
package com.dradavan.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainCollectionsRefreshReceiver extends BroadcastReceiver{

	final MainActivity activity;
	
	MainCollectionsRefreshReceiver(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.mySpaceFragment.refreshMyCollections();
	}

}
