/*
 * Builds the type-4 promotion request. fillBody always sends promotion "1" together with the
 * connect flag and installed apps, and adds timing values from PrefsStore when they are stored.
 * handleBody copies three interval values before JsonRequest parses configuration and products.
 * getUrl picks the promotion list endpoint or its test override.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.request.RequestListener;
import com.ixtetec.common.test.TestConfig;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectRequest extends JsonRequest {
    private boolean activeConnect;
    /**
     * Sent as text in the promotion field, so with this value every connect request carries "1".
     */
    public static int PROMOTION_TYPE = 1;

    public ConnectRequest(Context context, RequestListener requestListener,
            Bundle params, boolean activeConnect) {
        super(context, requestListener, params);
        this.activeConnect = activeConnect;
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    protected final void fillBody(JSONObject body) throws JSONException {
        body.put("isActiveConnect", activeConnect ? "1" : "0");
        body.put("installedAppList", AppInfo.getRequestAppsJsonObject(context));
        body.put("promotion", String.valueOf(PROMOTION_TYPE));
        // Keys "019" and "020" default to -1, meaning nothing is stored, and such values are left
        // out of the body. These keys differ from the ones ActiveRequest reads.
        long nwTime = PrefsStore.getInstance(context)
                .getLong("019", -1);
        long showTime = PrefsStore.getInstance(context)
                .getLong("020", -1);
        if (nwTime != -1) {
            body.put("networkingTime", "" + nwTime);
        }
        if (showTime != -1) {
            body.put("renderingTime", "" + showTime);
        }
    }

    @Override
    protected final boolean handleBody(JSONObject body) throws JSONException {
        // Each interval key is optional and copied only when present. A missing connectIntervals
        // leaves the result unchanged, and JsonRequest.handleBody's return value still decides
        // success.
        if (body.has("connectIntervals")) {
            JSONObject inObj = body.getJSONObject("connectIntervals");
            if (inObj.has("failBgRetryInterval")) {
                result.putString("failBgRetryInterval", inObj.getString("failBgRetryInterval"));
            }
            if (inObj.has("successInterval")) {
                result.putString("successInterval", inObj.getString("successInterval"));
            }
            if (inObj.has("rotationInterval")) {
                result.putString("rotationInterval", inObj.getString("rotationInterval"));
            }
        }
        return super.handleBody(body);
    }

    @Override
    public final String getUrl() {
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(TestConfig.getInstance().getConfig().promotionListUrl)) {
        	return TestConfig.getInstance().getConfig().promotionListUrl;
        }
        return SdkUtils.getPromotionListUrl();
    }

}
