/*
 * Handles the install-referrer broadcast by storing the raw referrer through AnalyticsAgent, then
 * URL-decoding it and storing the utm_source value as the sub-channel. Any failure while parsing
 * is logged and gives an empty sub-channel. Any failure in onReceive is logged and stops the
 * remaining steps.
 */
package com.ixtetec.kr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.kr.AnalyticsAgent;
import com.ixtetec.kr.core.util.KrLogger;

import java.net.URLDecoder;

public class KrReferrerReceiver extends BroadcastReceiver {
    static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            // The action must match and the referrer must be non-null and non-empty; otherwise
            // nothing is stored.
            if(!INSTALL_ACTION.equals(intent.getAction()) || null == referrer || referrer.equals("")){
                KrLogger.debug("not install action or referrer is empty");
                return;
            }
            AnalyticsAgent.setReferrer(context , referrer);
            // The raw, still-encoded referrer is stored first, so a parse failure still leaves the
            // referrer saved.
            String subChannel = parseSubChannel(referrer);
            AnalyticsAgent.setSubChannel(context , subChannel);
        }catch (Exception ex){
            KrLogger.error(ex);
        }
    }

    private String parseSubChannel(String referrer){
        try {
            String decodeReferrer = URLDecoder.decode(referrer, "UTF-8");
            KrLogger.info("referrer:" + decodeReferrer);
            // Splits the decoded query into key=value pairs; pairs without '=' are skipped below.
            String items[] = decodeReferrer.split("&");
            for (String it : items) {
                if (!it.contains("=")) {
                    continue;
                }
                if (it.contains("utm_source")) {
                    // Any pair whose text contains utm_source is taken, and the text between the
                    // first and second '=' is returned, e.g. "utm_source=google&utm_medium=cpc"
                    // yields "google"; "utm_source=" splits to one element, throws, and is caught
                    // so "" is returned.
                    return it.split("=")[1];
                }
            }
        }catch (Exception ex){
            KrLogger.error(ex);
        }
        return "";
    }
}
