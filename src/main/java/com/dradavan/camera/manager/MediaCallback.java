package com.dradavan.camera.manager;

/**
 * Events of a VideoPlayer, on the main thread.
 */
public interface MediaCallback {

	/**
	 * The video could not be downloaded or played.
	 */
	void onError();

	/**
	 * The video plays. isReuse is true when the player was already playing this video and just
	 * goes on.
	 */
	void onPlaying(boolean isReuse);
}
