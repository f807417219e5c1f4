package com.dradavan.camera.util;

import android.content.Context;

import com.dradavan.libffmpeg.FFmpegCallback;
import com.dradavan.libffmpeg.FFmpegLoader;

import java.io.File;

/**
 * Folders of the app and file jobs on them. Every folder follows the one rule of
 * CommonUtils.getMp4FilePath (external storage when mounted, otherwise the app's files dir): the
 * MP4s lie in that folder itself, the others are its siblings under the same "MicroGif" root.
 * Every path returned ends with "/" and its folder is created if missing.
 */
public class FileUtils {

    private static final String GIF_DIR = "DRADAVAN_Gif";
    private static final String TMP_DIR = "tmp";
    private static final String VIDEO_CACHE_DIR = "cache/video";
    private static final String COLLECT_CACHE_DIR = "cache/collect";

    /**
     * Name of the watermark image that MainWatermarkRunnable copies from raw img_watermark into
     * the private "files" dir (CommonUtils.copyRawFile).
     */
    public static final String WATERMARK_NAME = "watermark.png";

    /**
     * A folder next to the MP4 folder, under the same root.
     */
    private static String getSiblingPath(Context context, String name) {
        File root = new File(CommonUtils.getMp4FilePath(context)).getParentFile();
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The folder of the saved videos; the same folder as CommonUtils.getMp4FilePath.
     */
    public static String getMp4FilePath(Context context) {
        return CommonUtils.getMp4FilePath(context);
    }

    /**
     * The folder of the GIFs that go with the saved videos ("clip.mp4" has "clip.gif" here).
     */
    public static String getGifFilePath(Context context) {
        return getSiblingPath(context, GIF_DIR);
    }

    /**
     * The working folder of the camera and the GIF editor (the frames wholeNN.jpg).
     */
    public static String getTmpFilePath(Context context) {
        return getSiblingPath(context, TMP_DIR);
    }

    /**
     * Downloaded Discovery videos, each named after the hash code of its URL.
     */
    public static String getVideoCache(Context context) {
        return getSiblingPath(context, VIDEO_CACHE_DIR);
    }

    /**
     * Copies of the collected (favourite) videos.
     */
    public static String getCollectCache(Context context) {
        return getSiblingPath(context, COLLECT_CACHE_DIR);
    }

    /**
     * Deletes dir with everything under it (a plain file is deleted too). Returns true when
     * nothing of it is left.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * Overlays the watermark image in the bottom-right corner of the video at inputPath and
     * writes the result to outputPath (replaced if it exists), with FFmpeg on its worker thread.
     * The audio is copied unchanged. callback hears onStart, onProgress, then onSuccess or
     * onFailure and onFinish on the main thread.
     */
    public static void addWaterMarkForVideo(String inputPath, String outputPath, Context context, FFmpegCallback callback) {
        String watermark = new File(context.getDir("files", Context.MODE_PRIVATE), WATERMARK_NAME).getAbsolutePath();
        File outputDir = new File(outputPath).getParentFile();
        if (outputDir != null && !outputDir.exists()) {
            outputDir.mkdirs();
        }
        String[] command = {"-y", "-i", inputPath, "-i", watermark,
                "-filter_complex", "[0:v][1:v]overlay=W-w-10:H-h-10",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "copy", outputPath};
        Logger.i("addWaterMarkForVideo", inputPath + " -> " + outputPath);
        FFmpegLoader.getInstance(context).execute(command, callback);
    }
}
