package com.dradavan.camera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.dradavan.camera.bean.VideoItem;
import com.dradavan.camera.callback.ImageLoadCallback;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes grid thumbnails on a pool of worker threads. A thumbnail already made is returned at once
 * from memory; otherwise null is returned and the callback gets the bitmap (or null) on the main
 * thread, together with the path it was asked for. Thumbnails are a third of the screen wide, the
 * width of one cell in the three-column grids.
 */
public class ImageLoader {
    private final ExecutorService executor;
    private final Handler mainHandler;
    private final LruCache<String, Bitmap> cache;
    private final int thumbSize;
    private volatile boolean shutDown;

    public ImageLoader(int threads, Context context) {
        executor = Executors.newFixedThreadPool(threads);
        mainHandler = new Handler(Looper.getMainLooper());
        thumbSize = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / 3);
        // An eighth of the heap, counted in KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Uses the MediaStore thumbnail of the item when its file exists, else a frame of the video.
     */
    public Bitmap loadImage(VideoItem item, boolean square, ImageLoadCallback callback) {
        return load(item.getPath(), item.getThumbPath(), square, callback);
    }

    /**
     * path is a video (a frame is taken) or an image file (it is decoded).
     */
    public Bitmap loadImageViaPath(String path, boolean square, ImageLoadCallback callback) {
        return load(path, null, square, callback);
    }

    /**
     * Stops the workers. Thumbnails still being made are dropped and no callback runs afterwards.
     */
    public void shutDown() {
        shutDown = true;
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        cache.evictAll();
    }

    private Bitmap load(final String path, final String thumbPath, final boolean square,
                        final ImageLoadCallback callback) {
        final String key = square ? path + "#square" : path;
        Bitmap cached = cache.get(key);
        if (cached != null || shutDown) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumb = makeThumbnail(path, thumbPath, square);
                if (thumb != null) {
                    cache.put(key, thumb);
                }
                if (!shutDown) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(thumb, path);
                        }
                    });
                }
            }
        });
        return null;
    }

    private Bitmap makeThumbnail(String path, String thumbPath, boolean square) {
        Bitmap source = null;
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            source = CommonUtils.loadBitmap(new File(thumbPath), thumbSize, thumbSize);
        }
        if (source == null) {
            source = getVideoFrame(path);
        }
        if (source == null && new File(path).exists()) {
            source = CommonUtils.loadBitmap(new File(path), thumbSize, thumbSize);
        }
        if (source == null) {
            Logger.w("No thumbnail for " + path);
            return null;
        }
        if (square) {
            // Centre crop to thumbSize x thumbSize.
            return ThumbnailUtils.extractThumbnail(source, thumbSize, thumbSize,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        int height = Math.max(1, source.getHeight() * thumbSize / source.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(source, thumbSize, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    private Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // Not a video the platform can read.
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger.w("release failed: " + e.getMessage());
            }
        }
    }
}
