package com.ixtetec.common.request;

/**
 * Told about the progress of a request while its response body is read.
 */
public interface RequestListener {

	/**
	 * total is 0 or less when the length is unknown.
	 */
	void onProgress(BaseRequest request, long current, long total);
}
