package com.dradavan.camera.common;

/**
 * Frame size of the videos the GIF editor writes: 480x640 upright or 640x480 landscape, the same
 * 3:4 shapes the editor previews. The server and the Discovery feed take the size as a label.
 */
public enum VideoSizeOption {
	PORTRAIT(480, 640), LANDSCAPE(640, 480);

	public final int width;
	public final int height;

	VideoSizeOption(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static VideoSizeOption of(boolean landscape) {
		return landscape ? LANDSCAPE : PORTRAIT;
	}

	/** "width_height", for example "480_640", the form of DiscoveryEntry.dimension. */
	public String getLabel() {
		return width + "_" + height;
	}
}
