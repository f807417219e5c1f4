/*
 * Shared base for requests whose body is the common base JSON plus subclass fields.
 * buildRequestBody calls buildBaseJson, lets fillBody add to it, wraps it under requestKey and
 * compresses it. On the reply side, handleBody reads autoActive and the product list into the
 * result, and subclasses call it last from their own handleBody.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.request.RequestListener;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.model.CampaignList;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest extends BaseRequest {
    public JsonRequest(Context context, RequestListener requestListener,
            Bundle params) {
        super(context, requestListener, params);
    }

    protected abstract void fillBody(JSONObject body) throws JSONException;

    @Override
    protected boolean handleBody(JSONObject body) throws JSONException{
        // autoActive is copied only when both configuration and its key exist.
        if (body.has("configuration")) {
            JSONObject inObj = body.getJSONObject("configuration");
            if (inObj.has("autoActive")) {
                result.putString("autoActive", inObj.getString("autoActive"));
            }
        }
        // An empty products array stores nothing and still succeeds. If CampaignList fails to
        // parse the array, the error is logged and the whole reply is reported as false.
        if (body.has("products")) {
            JSONArray productsJsonArray = body.getJSONArray("products");
            if (productsJsonArray.length() != 0) {
                try {
                    result.putSerializable("campaignListItems", CampaignList.getCampaignListByJson(productsJsonArray));
                } catch (Exception e) {
                    Logger.error(e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected final byte[] buildRequestBody()
            throws UnsupportedEncodingException, JSONException {
        JSONObject bodyJson = buildBaseJson();
        // fillBody writes into the same object, so a field it adds with an existing key replaces
        // the base value.
        fillBody(bodyJson);
        JSONObject requestJson = new JSONObject();
        requestJson.put(requestKey, bodyJson);
        Logger.info("Get list json:" + requestJson.toString());
        return compress(requestJson.toString().getBytes("UTF-8"));
    }
}
