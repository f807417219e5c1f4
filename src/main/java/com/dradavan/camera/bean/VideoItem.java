package com.dradavan.camera.bean;

/**
 * One video of the album, read from MediaStore by CommonUtils.getVideoListViaFolder. thumbPath is
 * the system thumbnail's file, or "" when MediaStore has none. The natural order puts the newest
 * video (largest date) first.
 */
public class VideoItem implements Comparable<VideoItem> {
    private final long date;
    private final String path;
    private final String thumbPath;
    private final String vid;

    public VideoItem(long date, String path, String thumbPath, String vid) {
        this.date = date;
        this.path = path;
        this.thumbPath = thumbPath;
        this.vid = vid;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public int compareTo(VideoItem another) {
        // Descending by date: a later date sorts before an earlier one.
        return Long.compare(another.date, date);
    }
}
