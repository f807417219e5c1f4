package com.dradavan.camera.common;

/**
 * Fixed settings of the app: paging sizes, frame timing of the GIF editor and the camera shot.
 */
public class AppConfig {

	/**
	 * Milliseconds each frame shows in the GIF editor's loop, when the frames are first loaded.
	 */
	public static final int GIF_FRAME_DURATION = 100;

	/**
	 * Milliseconds each frame shows in the loop rebuilt after a filter is applied; the same pace
	 * as the first loop, so a filter does not change the speed.
	 */
	public static final int FRAME_DURATION = GIF_FRAME_DURATION;

	/**
	 * Number of frames one camera shot collects (saved as whole00.jpg ... whole19.jpg).
	 */
	public static final int SHOOT_FRAME_COUNT = 20;

	/**
	 * Milliseconds between two frames taken from a video (CommonUtils.getBitmapsFromVideo).
	 */
	public static final int frameInterval = 500;

	/**
	 * Videos per page in the album and favourites grids.
	 */
	public static final int PAGE_SIZE = 12;

	/**
	 * Entries per page read from the Discovery cache.
	 */
	public static final int DISCOVERY_PAGE_SIZE = 10;

	/**
	 * Entries asked from the server per Discovery request.
	 */
	public static final int DISCOVERY_REQUEST_COUNT = 10;
}
