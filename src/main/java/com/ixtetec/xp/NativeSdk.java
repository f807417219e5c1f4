/*
 * Static facade that passes native-ad requests and impression and click reports to NativeAdManager
 * unchanged. Ad results come back through AdsCallback, either as a map of ads in onSuccess or as a
 * bare onFailure.
 */
package com.ixtetec.xp;

import android.content.Context;

import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.nativead.NativeAdManager;

import java.util.Map;

public class NativeSdk {

    /**
     * onSuccess receives a raw Map; its key and value types are fixed by NativeAdManager.
     */
    public interface AdsCallback {
        void onSuccess(Map nativeAds);
        void onFailure();
    }

    public static void requestNativeAd(Context context, String[] tags,
            AdsCallback callBack) {
        NativeAdManager.requestNativeAds(context, tags, callBack);
    }

    public static void requestCachedNativeAd(Context context, String[] tags,
            AdsCallback callBack) {
        NativeAdManager.requestCachedNativeAds(context, tags, callBack);
    }

    public static void onAdShow(Context context, NativeAd adItem) {
        NativeAdManager.recordImpression(context, adItem);
    }

    public static void onAdClick(Context context, NativeAd adItem) {
        NativeAdManager.recordClick(context, adItem);
    }

}
