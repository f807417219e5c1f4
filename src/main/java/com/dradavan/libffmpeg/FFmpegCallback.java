package com.dradavan.libffmpeg;

/**
 * Hears one FFmpeg command run by FFmpegLoader.execute. Every method is called on the main thread:
 * onStart first, onProgress for each line FFmpeg prints, then onSuccess (exit code 0) or
 * onFailure with the whole output, and last onFinish(success, cancelled).
 */
public interface FFmpegCallback {

	void onStart();

	void onProgress(String message);

	void onSuccess(String message);

	void onFailure(String message);

	void onFinish(boolean success, boolean cancelled);
}
