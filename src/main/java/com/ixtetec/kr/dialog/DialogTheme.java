package com.ixtetec.kr.dialog;

import android.content.Context;

import com.ixtetec.xp.common.util.SdkUtils;

public final class DialogTheme {

    private Context appContext;
    private float density;

    public static int iconId = 2001;

    public static int confirmIconId = 2002;

    public static int titleColor = 0xFFFF3F03;

    public static int descriptionColor = 0xFF333333;

    public static int cancelColor = 0xFF666666;

    public static int confirmColor = 0xFF689F38;

    public static int textSize = 16;

    private static DialogTheme instance;

    /**
     * density holds the pixel count of 1dp.
     */
    private DialogTheme(Context context) {
        appContext = context.getApplicationContext();
        density = SdkUtils.dpToPx(appContext, 1.0f);
    }

    /**
     * Created once with the first caller's application context. Contexts passed on later calls are
     * ignored.
     */
    public static synchronized DialogTheme getInstance(Context context) {
        if (instance == null) {
            instance = new DialogTheme(context);
        }
        return instance;
    }


    /**
     * Convert dp data to px data
     * @param dpValue value in dp
     */
    public final int dpToPx(float dpValue) {
        // Truncates toward zero: at density 1.5, 17dp gives 25.5, which is returned as 25.
        return (int) (dpValue * density);
    }
}
