/*
 * Uploads queued events as a type-2 request. buildRequestBody puts the EventItemList from params
 * under actions in the common base JSON, wraps the result under requestKey and compresses it. The
 * reply goes through BaseRequest's parsing unchanged. Because handleBody is not overridden, a
 * reply that passes the type and returnCode check counts as success.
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
import com.ixtetec.xp.model.EventItemList;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploadRequest extends BaseRequest {

    public EventUploadRequest(Context context,
            RequestListener requestListener, Bundle params) {
        super(context, requestListener, params);
    }

    @Override
    protected final boolean parseResponse(byte[] response)
            throws UnsupportedEncodingException, JSONException {
        return super.parseResponse(response);
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    protected final byte[] buildRequestBody()
            throws UnsupportedEncodingException, JSONException {
        JSONObject baseJson = buildBaseJson();

        // eventData must be present and be an EventItemList; if it is missing, getSerializable
        // gives null and the next line throws.
        EventItemList eventList = (EventItemList) params.getSerializable("eventData");
        baseJson.put("actions", eventList.getJsonArray());
        JSONObject requestJson = new JSONObject();
        requestJson.put(requestKey, baseJson);
        Logger.info("Upload event json:" + requestJson.toString());

        return compress(requestJson.toString().getBytes("UTF-8"));
    }

    @Override
    public final String getUrl() {
        // The test-config upload URL is used only when the test switch is on and the URL is
        // non-empty.
        if (CommonDefine.ENABLE_EXTRA_TEST_FILE && !TextUtils.isEmpty(TestConfig.getInstance().getConfig().uploadEventUrl)) {
        	return TestConfig.getInstance().getConfig().uploadEventUrl;
        } 
        return SdkUtils.getUploadEventUrl();
    }
}
