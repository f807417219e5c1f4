package com.dradavan.libffmpeg;

/**
 * Hears FFmpegLoader.loadBinary. Every method is called on the main thread: onStart, then
 * onSuccess when the binary answers "-version" or onFailure, and last onFinish(success, cancelled).
 */
public interface FFmpegLoadListener {

	void onStart();

	void onSuccess();

	void onFailure();

	void onFinish(boolean success, boolean cancelled);
}
