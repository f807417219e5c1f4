package com.dradavan.camera.component;

import android.app.Application;

/**
 * The application object. It keeps itself reachable for code that has no context at hand, and
 * holds the app-wide flag that asks the Discovery feed for a server refresh.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/**
	 * True until a refresh of the Discovery feed has been shown in this process, so every launch
	 * asks the server once. Cleared by the feed after a successful refresh or a shown cache.
	 */
	public static boolean needRefreshDiscovery = true;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
