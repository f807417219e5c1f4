/*
 * Builds the type-1 list request. JsonRequest wraps the common base JSON, and this class's
 * fillBody adds the connect flag and the installed apps. Only when promotion equals PROMOTION_ON
 * does fillBody also add the stored timing values. InitRequest reuses this class with
 * PROMOTION_OFF, so its bodies carry no promotion fields.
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

public class ActiveRequest extends JsonRequest {
    private boolean activeConnect;
    private int promotion;
    /**
     * Only PROMOTION_ON (0) enables the promotion branch in fillBody. Any other value, such as
     * PROMOTION_OFF (-1), leaves promotion, networkingTime and renderingTime out of the body.
     */
    public static int PROMOTION_ON = 0;
    public static int PROMOTION_OFF = -1;

    public ActiveRequest(Context context, RequestListener requestListener,
            Bundle params, boolean activeConnect, int promotion) {
        super(context, requestListener, params);
        this.activeConnect = activeConnect;
        this.promotion = promotion;
    }

    @Override
    protected final void fillBody(JSONObject body) throws JSONException {
        body.put("isActiveConnect", activeConnect ? "1" : "0");
        body.put("installedAppList", AppInfo.getRequestAppsJsonObject(context));
        if (promotion == ActiveRequest.PROMOTION_ON) {
            body.put("promotion", String.valueOf(promotion));
            // -1 is the default when nothing is stored under the key, and the checks below leave
            // that field out, so an unset time is never sent.
            long nwTime = PrefsStore.getInstance(context).getLong("015", -1);
            long showTime = PrefsStore.getInstance(context).getLong("016", -1);
            if (nwTime != -1) {
                body.put("networkingTime", "" + nwTime);
            }
            if (showTime != -1) {
                body.put("renderingTime", "" + showTime);
            }
        }
    }

    @Override
    protected final int getType() {
        return 1;
    }

    @Override
    public String getUrl() {
        // A non-empty test-config URL wins only when the extra test file switch is on; otherwise
        // the campaign list URL from SdkUtils is used.
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(TestConfig.getInstance().getConfig().activeUrl)) {
        	return TestConfig.getInstance().getConfig().activeUrl;
        }
        return SdkUtils.getCampaignListUrl();
    }
}
