package com.dradavan.camera.media;

import android.content.Context;

import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.common.VideoSizeOption;
import com.dradavan.camera.util.Logger;
import com.dradavan.libffmpeg.FFmpegCallback;
import com.dradavan.libffmpeg.FFmpegLoader;

/**
 * Turns the editor's numbered frames into an MP4 with FFmpeg.
 */
public class SlideshowCreator {

	private static SlideshowCreator instance;

	private final Context context;

	private SlideshowCreator(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SlideshowCreator getInstance(Context context) {
		if (instance == null) {
			instance = new SlideshowCreator(context);
		}
		return instance;
	}

	/**
	 * Encodes the images named by imagePattern (a printf pattern such as ".../whole%02d.jpg", read
	 * in number order from the first one found) into an H.264 MP4 at outputPath, replacing it.
	 * Each image shows for AppConfig.FRAME_DURATION ms, fitted into the VideoSizeOption of the
	 * orientation (black bars if the shape differs), with a silent AAC sound track as long as the
	 * pictures, so players and share targets that want sound take it. Runs on FFmpegLoader's
	 * worker; callback hears the outcome on the main thread.
	 */
	public void createSlideshowFromImagesAndAudio(String imagePattern, String outputPath, boolean landscape, FFmpegCallback callback) {
		VideoSizeOption size = VideoSizeOption.of(landscape);
		String fit = "scale=" + size.width + ":" + size.height + ":force_original_aspect_ratio=decrease,"
				+ "pad=" + size.width + ":" + size.height + ":(ow-iw)/2:(oh-ih)/2,setsar=1";
		String[] command = {"-y",
				"-framerate", "1000/" + AppConfig.FRAME_DURATION, "-i", imagePattern,
				"-f", "lavfi", "-i", "anullsrc=channel_layout=stereo:sample_rate=44100",
				"-map", "0:v", "-map", "1:a", "-vf", fit,
				"-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
				"-c:a", "aac", "-shortest", "-movflags", "+faststart", outputPath};
		Logger.i("createSlideshowFromImagesAndAudio", imagePattern + " -> " + outputPath);
		FFmpegLoader.getInstance(context).execute(command, callback);
	}
}
