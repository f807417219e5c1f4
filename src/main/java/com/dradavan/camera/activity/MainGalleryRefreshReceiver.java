/*
 * On any broadcast it receives, this refreshes the main activity's gallery fragment, without
 * reading the intent's action or extras.
 */
package com.dradavan.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainGalleryRefreshReceiver extends BroadcastReceiver{

	final MainActivity activity;
	
	MainGalleryRefreshReceiver(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshMyGalleryFrg();
	}

}
