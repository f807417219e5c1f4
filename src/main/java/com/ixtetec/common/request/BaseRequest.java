package com.ixtetec.common.request;

import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester.HttpRequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * One HTTP exchange: the subclass names the URL, builds the body and reads the answer into
 * result. RequestSender performs it; the task that built it reads result afterwards.
 */
public abstract class BaseRequest {

	protected RequestListener listener;
	/**
	 * The values the task gave the request.
	 */
	public Bundle params;
	/**
	 * Filled while the response is read. A failed exchange leaves its error keys here.
	 */
	public Bundle result = new Bundle();
	/**
	 * Set from another thread to stop a running download at its next buffer.
	 */
	public volatile boolean canceled = false;

	public BaseRequest(RequestListener listener, Bundle params) {
		this.listener = listener;
		this.params = params != null ? params : new Bundle();
	}

	public abstract String getUrl();

	public HttpRequestType getRequestType() {
		return HttpRequestType.POST;
	}

	/**
	 * The bytes to send; null for a request that sends no body.
	 */
	protected abstract byte[] buildRequestBody() throws UnsupportedEncodingException, JSONException;

	/**
	 * Reads a complete response body into result and tells whether it was a success.
	 */
	protected abstract boolean parseResponse(byte[] response) throws UnsupportedEncodingException, JSONException;

	/**
	 * Builds the body; a build error gives null, which RequestSender treats as a failed request.
	 */
	public final byte[] getRequestBody() {
		try {
			return buildRequestBody();
		} catch (Exception e) {
			result.putString("sdkerro", "build request body failed: " + e);
			return null;
		}
	}

	/**
	 * Reads the response body. Returns 0 for success and 1 for failure; downloads override it and
	 * add their own codes. params[0] is the content length (Long) when the sender knows it.
	 */
	public int handleStream(InputStream bodyStream, Object... params) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			long total = params.length > 0 && params[0] instanceof Long ? (Long) params[0] : 0;
			while ((count = bodyStream.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				reportProgress(out.size(), total);
			}
			return parseResponse(out.toByteArray()) ? 0 : 1;
		} catch (IOException e) {
			result.putString("sdkerro", "read response failed: " + e);
		} catch (Exception e) {
			// A body that does not parse (bad JSON, missing envelope, non-numeric codes).
			result.putString("sdkerro", "parse response failed: " + e);
		}
		return 1;
	}

	protected void reportProgress(long current, long total) {
		if (listener != null) {
			listener.onProgress(this, current, total);
		}
	}
}
