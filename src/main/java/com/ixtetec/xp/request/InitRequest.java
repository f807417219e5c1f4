/*
 * Sends the type-1 active request with promotion off, so its body has no promotion or timing
 * fields, to the reward list endpoint or its test override. handleBody copies two interval values,
 * then continues into JsonRequest's configuration and products parsing.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.request.RequestListener;
import com.ixtetec.common.test.TestConfig;
import com.ixtetec.xp.common.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitRequest extends ActiveRequest {

	public InitRequest(Context context, RequestListener requestListener,
            Bundle params, boolean activeConnect) {
        // PROMOTION_OFF (-1) differs from PROMOTION_ON, so ActiveRequest.fillBody skips its
        // promotion branch.
        super(context, requestListener, params, activeConnect, PROMOTION_OFF);
    }

	@Override
	protected final boolean handleBody(JSONObject body) throws JSONException {
		if (body.has("connectIntervals")) {
			JSONObject inObj = body.getJSONObject("connectIntervals");
			if (inObj.has("failBgRetryInterval")) {// connectIntervals
				result.putString("failBgRetryInterval",
						inObj.getString("failBgRetryInterval"));
			}
			if (inObj.has("successInterval")) {// connectIntervals
				result.putString("successInterval",
						inObj.getString("successInterval"));
			}
		}
		return super.handleBody(body);
	}

	@Override
	public final String getUrl() {
        // The rewardListUrl test override applies only when the switch is on and the URL is
        // non-empty.
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(TestConfig.getInstance().getConfig().rewardListUrl)) {
        	return TestConfig.getInstance().getConfig().rewardListUrl;
        }
        return SdkUtils.getRewardListUrl();
    }
}
