package com.ixtetec.kr.core.util;

import android.util.Log;

import com.ixtetec.CommonDefine;

/**
 * Log output of the kr module under the tag "KrSdk". Nothing is printed while
 * CommonDefine.PRINT_LOG is off (the host app turns it off with CommonDefine.changePrintLog).
 */
public final class KrLogger {

    private static final String TAG = "KrSdk";

    private KrLogger() {
    }

    public static void debug(String msg) {
        if (CommonDefine.PRINT_LOG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (CommonDefine.PRINT_LOG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        if (CommonDefine.PRINT_LOG) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }
}
