package com.dradavan.camera.net.http;

/**
 * Receives the answer of a request on the main thread. T is the model class the "data" object of
 * the answer is read into (its public fields by name); handleResponse gets that model, or null when
 * the answer carries no data. A failed connection, an HTTP error, an unreadable answer or a
 * non-zero "code" goes to handleServerError instead.
 */
public abstract class ApiResponseHandler<T> {

	public abstract void handleResponse(Object response);

	public abstract void handleServerError(int errorCode, String errorMsg);
}
