/*
 * Shared base for the request classes: it holds the Context, compresses request bodies and turns a
 * reply into entries of the inherited result Bundle. parseResponse decompresses the reply and
 * reads the object under responseKey. It treats type -1 or a non-zero returnCode as an error, and
 * otherwise copies device and interval fields before handing the object to handleBody, which
 * subclasses override. buildBaseJson supplies the fields common to every JSON body and uses the
 * subclass's getType value as the type field.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtetec.common.request.RequestListener;
import com.ixtetec.common.info.PackageHelper;
import com.ixtetec.xp.common.identity.DeviceIdentity;
import com.ixtetec.xp.common.util.Logger;
import com.ixtetec.xp.common.util.SdkUtils;
import com.ixtetec.xp.common.util.StreamUtils;
import com.ixtetec.xp.model.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends com.ixtetec.common.request.BaseRequest {
    /**
     * Keys for the outer request wrapper, the reply object and its status field. Subclasses use
     * requestKey when wrapping bodies, and parseResponse reads the other two.
     */
    public String requestKey = "request";
    public String responseKey = "response";
    public String returnCodeKey = "returnCode";

    protected Context context;
    /**
     * When true, parseResponse runs the raw reply through StreamUtils.decompress before decoding
     * it as UTF-8; it defaults to true.
     */
    protected boolean gzipResponse = true;

    public BaseRequest(Context context, RequestListener requestListener,
            Bundle params) {
        super(requestListener, params);
        this.context = context;
    }
    
    /**
     * Returns the bytes run through StreamUtils.compress, or null if any step throws. JsonRequest
     * and EventUploadRequest return this value directly as the request body.
     */
    protected static byte[] compress(byte[] source) {
        byte[] result = null;
        try {
            InputStream is = new ByteArrayInputStream(source);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamUtils.compress(is, baos);
            result = baos.toByteArray();
            baos.flush();
            baos.close();
            is.close();
        } catch (Exception e) {
            Logger.error(e);
            result = null;
        }
        return result;
    }

    /**
     * Hook for subclass parsing, called only after the reply passed the type and returnCode check.
     * Its return value becomes parseResponse's result; the default accepts everything.
     */
    protected boolean handleBody(JSONObject body) throws JSONException {
        return true;
    }

    @Override
    protected boolean parseResponse(byte[] response)
            throws UnsupportedEncodingException, JSONException {
        boolean success = false;

        // A null or empty reply counts as failure without touching the result Bundle.
        if (response == null || response.length == 0) {
            return success;
        }

        byte[] data = response;
        
        // A decompression failure is logged and reported as false rather than thrown.
        if (gzipResponse) {
            try {
                InputStream is = new ByteArrayInputStream(response);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                StreamUtils.decompress(is, baos);
                data = baos.toByteArray();
                baos.flush();
                baos.close();
                is.close();
            } catch (Exception e) {
                Logger.error(e);
                return success;
            }
        }

        if (data != null && data.length > 0) {
            String retData = new String(data, "UTF-8");
            if (!TextUtils.isEmpty(retData)) {
                Logger.info("url: " + getUrl() + "\nResponse document:"
                        + retData);

                JSONObject root = new JSONObject(retData);
                // getJSONObject and getString throw JSONException when the response object, type
                // or returnCode is missing, and parseInt throws on non-numeric text. These
                // propagate to the caller instead of yielding false.
                JSONObject responseJson = root.getJSONObject(responseKey);

                int type = Integer.parseInt(responseJson.getString("type"));

                // Because of the short-circuit, returnCode is parsed only when type is not -1. For
                // example, type "3" with returnCode "0" reaches the success branch, while type
                // "-1" or returnCode "5" stores the sdkerro marker and leaves success false.
                if (type == -1
                        || Integer.parseInt(responseJson.getString(returnCodeKey)) != 0) {
                    if (root != null && root.length() != 0) {
                        // error return
                        try {
                            result.putString("sdkerro", "统一的错误回复报文类型");
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                    Logger.info("set Erro");
                } else {
                    // deviceId and protocol are copied only as a pair; if either is missing,
                    // neither is stored.
                    if (responseJson.has("deviceId") && responseJson.has("protocol")) {
                        result.putString("deviceId", responseJson.getString("deviceId"));
                        result.putString("protocol", responseJson.getString("protocol"));
                    }

                    // Interval values are copied as strings. Subclass handleBody methods may write
                    // the same keys again from the same object.
                    if (responseJson.has("connectIntervals")) {
                        JSONObject inObj = responseJson.getJSONObject("connectIntervals");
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

                    success = handleBody(responseJson);
                }
            }
        }

        return success;
    }

    protected abstract int getType();

    /**
     * Common request fields. The type field is the subclass's getType() as text, for example "1"
     * for ActiveRequest and "2" for EventUploadRequest, and the protocol value is a fixed string.
     */
    public final JSONObject buildBaseJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("protocol", "3.2.21");
        result.put("type", String.valueOf(getType()));
        result.put("deviceId",
                DeviceIdentity.getInstance(context).getDeviceId());
        result.put("appId", SdkUtils.getAppId(context));

        result.put("sdkInfo", DeviceIdentity.getInstance(context).getSdkInfo());

        result.put("mobileInfo", DeviceInfo.toJson(context));

        JSONObject appInfo = new JSONObject();
        appInfo.put("version", PackageHelper.getVersionName(context));

        result.put("appInfo", appInfo);

        return result;
    }

}
