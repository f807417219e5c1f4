package com.dradavan.camera.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities of the shooting flow (camera, GIF edit) so that closing the camera can
 * finish them all at once.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activities = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.push(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every kept activity, the newest first, and forgets them.
	 */
	public void exit() {
		while (!activities.isEmpty()) {
			Activity activity = activities.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
