package com.ixtetec.common.request;

import com.ixtetec.common.http.IHttpRequester.HttpRequestType;
import com.ixtetec.xp.common.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Performs a request over HTTP on the calling thread. POST sends the request's (gzip) body and
 * hands the reply to the request; DOWNLOAD is a GET whose body is streamed into handleStream.
 */
public final class RequestSender {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private RequestSender() {
	}

	/**
	 * True when the server answered 200 and the request accepted the body (handleStream gave 0).
	 * The handleStream code is kept in result under "status", the HTTP code under "httpCode".
	 */
	public static boolean send(BaseRequest request) {
		HttpURLConnection conn = null;
		try {
			byte[] body = request.getRequestBody();
			boolean download = request.getRequestType() == HttpRequestType.DOWNLOAD;
			if (!download && body == null) {
				Logger.error("empty request body, not sent: " + request.getUrl());
				return false;
			}

			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (download) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Content-Encoding", "gzip");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			int code = conn.getResponseCode();
			request.result.putInt("httpCode", code);
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.warn("http " + code + " from " + request.getUrl());
				return false;
			}

			InputStream in = conn.getInputStream();
			try {
				return receive(request, in, conn.getContentLengthLong());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error(e);
			request.result.putString("sdkerro", String.valueOf(e));
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Hands a response that came from elsewhere (a test requester) to the request, as send does.
	 */
	public static boolean receive(BaseRequest request, byte[] response) {
		return receive(request, new ByteArrayInputStream(response), response.length);
	}

	private static boolean receive(BaseRequest request, InputStream in, long contentLength) {
		int status = request.handleStream(in, Long.valueOf(contentLength));
		request.result.putInt("status", status);
		return status == 0;
	}
}
