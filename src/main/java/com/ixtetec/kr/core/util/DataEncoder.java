package com.ixtetec.kr.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of the values kept in log records.
 */
public final class DataEncoder {

    private DataEncoder() {
    }

    /**
     * Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss" in the default time zone, for example
     * 0 in UTC gives "1970-01-01 00:00:00". A new format object per call keeps it thread-safe.
     */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(millis));
    }
}
