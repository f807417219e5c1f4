/*
 * Describes a multipart upload of one local file to the video upload endpoint under
 * ApiUrls.BASE_URL. The multipart map uses the file path as both its key and its value.
 */
package com.dradavan.camera.activity;

import com.dradavan.camera.net.api.ApiUrls;
import com.dradavan.camera.net.http.MultipartRequest;

import java.util.HashMap;

class DisplayVideoUploadRequest implements MultipartRequest {

    final DisplayVideoActivity activity;
    final String filePath;

    DisplayVideoUploadRequest(DisplayVideoActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public HashMap<String, Object> getRequst() {
        return null;
    }

    @Override
    public HashMap<String, String> getRequstMultipart() {
        HashMap<String, String> files = new HashMap<String, String>();
        // Key and value are the same path, so the map always holds exactly one entry.
        files.put(filePath, filePath);
        return files;
    }

    @Override
    public String getURL() {
        return ApiUrls.BASE_URL + "/video/DradavanCamera/upload";
    }
}
