package com.ixtetec.common.http;

import com.ixtetec.common.request.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Flattens a request into bytes for an IHttpRequester: a first line "TYPE url", a blank line,
 * then the request body as sent over HTTP (gzip JSON for POST, nothing for DOWNLOAD).
 */
public final class RequestSerializer {

	private RequestSerializer() {
	}

	public static byte[] serialize(BaseRequest request) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write((request.getRequestType().name() + " " + request.getUrl() + "\n\n").getBytes("UTF-8"));
			byte[] body = request.getRequestBody();
			if (body != null) {
				out.write(body);
			}
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail; only the encoding name could
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
