/*
 * Builds the type-3 request that sends a list of campaign ids. JsonRequest.buildRequestBody calls
 * fillBody to add the id array. On a successful reply, handleBody stores two interval values and
 * then defers to JsonRequest for configuration and products.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.CommonDefine;
import com.ixtetec.common.request.RequestListener;
import com.ixtetec.common.test.TestConfig;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignListRequest extends JsonRequest {

    /**
     * Raw list; each element is cast to String when serialized.
     */
    private List campaignIds;

    public CampaignListRequest(Context context,
            RequestListener requestListener, Bundle params, List campaignIds) {
        super(context, requestListener, params);
        this.campaignIds = campaignIds;
    }

    @Override
    public final int getType() {
        return 3;
    }

    /**
     * Returns an empty array when the list is null or empty. If an element is not a String, the
     * cast throws, the error is logged and the array keeps only the ids before it. For example,
     * ["a", 5, "b"] yields ["a"].
     */
    private Object buildCampaignIds() {
        JSONArray campaignIdsJson = new JSONArray();
        try {
            if (campaignIds != null && campaignIds.size() > 0) {
                Iterator iterator = campaignIds.iterator();
                while (iterator.hasNext()) {
                    campaignIdsJson.put((String) iterator.next());
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return campaignIdsJson;
    }

    @Override
    protected final void fillBody(JSONObject body) throws JSONException {
        body.put("campaignIds", buildCampaignIds());
    }

    @Override
    protected final boolean handleBody(JSONObject body) throws JSONException {
        // BaseRequest.parseResponse has already copied these two keys, plus rotationInterval, from
        // the same object, so this writes the same values again.
        if (body.has("connectIntervals")) {
            JSONObject inObj = body.getJSONObject("connectIntervals");
            if (inObj.has("failBgRetryInterval")) {
                result.putString("failBgRetryInterval", inObj.getString("failBgRetryInterval"));
            }
            if (inObj.has("successInterval")) {
                result.putString("successInterval", inObj.getString("successInterval"));
            }
        }
        return super.handleBody(body);
    }

    @Override
    public final String getUrl() {
        // The campaignListUrl test override is checked first, then customListUrl. Without the test
        // switch, the custom list URL from SdkUtils is used.
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(TestConfig.getInstance().getConfig().campaignListUrl)) {
        	return TestConfig.getInstance().getConfig().campaignListUrl;
        }

        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(TestConfig.getInstance().getConfig().customListUrl)) {
            return TestConfig.getInstance().getConfig().customListUrl;
        } else {
            return SdkUtils.getCustomListUrl();
        }
    }

}
