/*
 * Loads an image packaged on the classpath into a BitmapDrawable with no Resources attached, so no
 * display density is applied to it.
 */
package com.ixtetec.kr.support;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixtetec.kr.core.util.KrLogger;

import java.io.IOException;
import java.io.InputStream;

public class AssetDrawableLoader {

    public static Drawable loadAssetDrawable(String path) {
        // Looked up on the classpath under com/ixtetec/kr/assets/, so "dialogview/gp.png" loads
        // /com/ixtetec/kr/assets/dialogview/gp.png.
        InputStream stream = AssetDrawableLoader.class.getResourceAsStream("/" + "com/ixtetec/kr/assets/" + path);
        BitmapDrawable drawable = new BitmapDrawable((Resources) null, stream);
        // The drawable has already decoded the stream, so closing it here leaves the returned
        // image intact.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                KrLogger.error(e);
            }
        }
        return drawable;
    }
}
