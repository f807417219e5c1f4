package com.ixtetec.kr.filter;

import android.text.TextUtils;

/**
 * Decides which installed packages are reported as user apps. Platform and Google service
 * packages that are installed outside the system image (such as Play services updates or
 * WebView) are left out along with empty names.
 */
public final class PackageFilter {

    private static final String[] EXCLUDED_PREFIXES = {
            "android.",
            "com.android.",
            "com.google.android.",
    };

    private PackageFilter() {
    }

    /**
     * For example "com.example.game" is accepted, "com.google.android.gms" and "" are not.
     */
    public static boolean accept(String packageName) {
        if (TextUtils.isEmpty(packageName) || "android".equals(packageName)) {
            return false;
        }
        for (String prefix : EXCLUDED_PREFIXES) {
            if (packageName.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
