/*
 * Builds the type-5 native ad request for a set of placement ids and records the native interval
 * from the reply. fillBody adds installed apps, the connect flag, the ids and a stored networking
 * time. handleBody saves nativeInterval into PrefsStore before JsonRequest parses configuration
 * and products. The endpoint is the fixed CommonDefine.NATIVE_API_URL, with no test override.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.request.RequestListener;
import com.ixtetec.xp.common.PrefsStore;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAdRequest extends JsonRequest {
    private String[] placementIds;
    private boolean activeConnect;

    public NativeAdRequest(Context context, RequestListener requestListener,
            Bundle params, boolean activeConnect, String[] placementIds) {
        super(context, requestListener, params);
        this.activeConnect = activeConnect;
        this.placementIds = placementIds;
    }

    @Override
    protected final void fillBody(JSONObject body) throws JSONException {
        body.put("installedAppList", AppInfo.getRequestAppsJsonObject(context));
        body.put("isActiveConnect", activeConnect ? "1" : "0");
        // With null ids, the placementId field is left out and only an error is logged; the
        // request is still built.
        if (placementIds != null) {
            JSONArray jsonPlacementId = new JSONArray();
            for (String s : placementIds)
                jsonPlacementId.put(s);
            body.put("placementId", jsonPlacementId);
        } else {
            Logger.error("placement id is null");
        }
        // The default here is 0 rather than -1, so "0" is sent when nothing is stored; only a
        // stored negative value omits the field.
        long nwTime = PrefsStore.getInstance(context)
                .getLong("021", 0);
        if (nwTime >= 0) {
            body.put("networkingTime", "" + nwTime);
        }
    }

    @Override
    protected final int getType() {
        return 5;
    }

    @Override
    protected final boolean handleBody(JSONObject body) throws JSONException {
		if (body.has("connectIntervals")) {
			JSONObject inObj = body.getJSONObject("connectIntervals");
			if (inObj.has("nativeInterval")) {// connectIntervals 
				// getInt throws JSONException when the value cannot be read as an int, and that
				// propagates out of parsing. The value is stored as a long under key "10005".
				int time = inObj.getInt("nativeInterval");
				PrefsStore.getInstance(context).putLong(
						"10005", time);
				Logger.info("原生广告成功后的联网间隔为：" + time + "min");

			}
		}
        return super.handleBody(body);
    }

    @Override
    public final String getUrl() {
        return CommonDefine.NATIVE_API_URL;
    }

}
