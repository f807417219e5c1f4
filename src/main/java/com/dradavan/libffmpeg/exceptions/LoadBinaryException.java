package com.dradavan.libffmpeg.exceptions;

/**
 * Thrown by FFmpegLoader.loadBinary when there is no FFmpeg program that this device can run.
 */
public class LoadBinaryException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoadBinaryException(String message) {
		super(message);
	}
}
