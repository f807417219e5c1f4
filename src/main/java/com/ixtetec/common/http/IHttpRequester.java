package com.ixtetec.common.http;

/**
 * Answers a serialized request (see RequestSerializer) with the raw response body, in place of
 * the network. A task with one set sends nothing over HTTP.
 */
public interface IHttpRequester {

	/**
	 * POST sends the gzip JSON body and parses the reply; DOWNLOAD is a GET whose body is
	 * streamed into the request's handleStream.
	 */
	enum HttpRequestType {
		POST, DOWNLOAD
	}

	byte[] handle(byte[] serializedRequest);
}
