package com.dradavan.camera.net.http;

import java.util.HashMap;

/**
 * An upload: HttpHelper.requestMultipart sends the fields of getRequst as text parts and every
 * entry of getRequstMultipart as a file part, named by the key, with the file at the value's path.
 */
public interface MultipartRequest extends JsonRequest {

	HashMap<String, String> getRequstMultipart();
}
