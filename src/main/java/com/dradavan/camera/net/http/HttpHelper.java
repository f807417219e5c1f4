/*
 * Sends POST requests to the app's server on a shared pool of background threads and gives the
 * outcome to an ApiResponseHandler on the main thread. requestPost and requestMultipart each open
 * a connection with open, write their own body, then hand the connection to deliver. deliver
 * checks the HTTP status and the JSON "code", then builds the handler's model by reflection
 * through responseType, readObject and readValue. Every failure path ends in postError, so a
 * handler hears exactly one of handleResponse or handleServerError per request.
 */
package com.dradavan.camera.net.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Talks to the app's server off the main thread and hands the answer to the handler on the main
 * thread. Every answer is a JSON object {"code": 0, "msg": "...", "data": {...}}; code 0 is
 * success.
 */
public class HttpHelper {

	/** The connection failed or broke off. */
	public static final int ERROR_NETWORK = -1;
	/** The answer was not the JSON the handler's model reads. */
	public static final int ERROR_DATA = -2;

	/**
	 * Both timeouts are in milliseconds: 10 s to connect and 30 s of silence while reading before
	 * the request fails as ERROR_NETWORK.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * A cached pool makes threads as needed and reuses idle ones, so requests run in parallel;
	 * daemon threads do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpHelper");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * POSTs the request's fields as a JSON object.
	 */
	public static void requestPost(final JsonRequest request, final ApiResponseHandler<?> handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = open(request.getURL());
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					JSONObject body = new JSONObject();
					Map<String, Object> fields = request.getRequst();
					if (fields != null) {
						for (Map.Entry<String, Object> field : fields.entrySet()) {
							body.put(field.getKey(), field.getValue());
						}
					}
					byte[] bytes = body.toString().getBytes("UTF-8");
					// The length is the UTF-8 byte count, not the character count, and must be set
					// before getOutputStream; the body is then streamed with a Content-Length
					// header instead of being buffered.
					connection.setFixedLengthStreamingMode(bytes.length);
					OutputStream out = connection.getOutputStream();
					out.write(bytes);
					out.close();
					deliver(connection, handler);
				} catch (Exception e) {
					// Any exception thrown while connecting, writing or reading the answer ends
					// here as ERROR_NETWORK; parse errors are caught inside deliver and reported
					// as ERROR_DATA instead.
					postError(handler, ERROR_NETWORK, e.toString());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	/**
	 * Uploads the request as multipart/form-data: its fields as text parts, then one file part per
	 * entry of getRequstMultipart. A missing file fails the whole upload.
	 */
	public static void requestMultipart(final MultipartRequest request, final ApiResponseHandler<?> handler) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// The boundary must not appear inside any part; the nanoTime suffix gives each
					// upload a different one.
					String boundary = "----DradavanBoundary" + System.nanoTime();
					connection = open(request.getURL());
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					// Chunked mode is used because the total size of the files is not computed
					// first; it sends 64 KiB chunks without holding a whole file in memory.
					connection.setChunkedStreamingMode(64 * 1024);
					OutputStream out = connection.getOutputStream();
					Map<String, Object> fields = request.getRequst();
					if (fields != null) {
						for (Map.Entry<String, Object> field : fields.entrySet()) {
							writeAscii(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
									+ field.getKey() + "\"\r\n\r\n");
							out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
							writeAscii(out, "\r\n");
						}
					}
					Map<String, String> files = request.getRequstMultipart();
					if (files != null) {
						for (Map.Entry<String, String> part : files.entrySet()) {
							File file = new File(part.getValue());
							writeAscii(out, "--" + boundary + "\r\n");
							// The file name is written as UTF-8 because it may hold non-ASCII
							// characters, unlike the fixed header text.
							out.write(("Content-Disposition: form-data; name=\"" + part.getKey()
									+ "\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
							writeAscii(out, "Content-Type: application/octet-stream\r\n\r\n");
							// A missing file throws here, which aborts the upload and reports
							// ERROR_NETWORK, even after earlier parts were written.
							InputStream in = new FileInputStream(file);
							try {
								copy(in, out);
							} finally {
								in.close();
							}
							writeAscii(out, "\r\n");
						}
					}
					// The closing delimiter is the boundary followed by "--".
					writeAscii(out, "--" + boundary + "--\r\n");
					out.close();
					deliver(connection, handler);
				} catch (Exception e) {
					postError(handler, ERROR_NETWORK, e.toString());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		return connection;
	}

	/**
	 * Reads the answer and passes the model, or the error, to the handler.
	 */
	private static void deliver(HttpURLConnection connection, final ApiResponseHandler<?> handler) throws IOException {
		// Any status other than 200 is reported with the HTTP status as errorCode, e.g. 404 with
		// "Not Found"; the body is not read.
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			postError(handler, status, connection.getResponseMessage());
			return;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		try {
			copy(in, buffer);
		} finally {
			in.close();
		}
		final Object model;
		try {
			JSONObject answer = new JSONObject(buffer.toString("UTF-8"));
			// A missing "code" defaults to ERROR_DATA (-2), so an answer without one is treated as
			// a data error rather than success.
			int code = answer.optInt("code", ERROR_DATA);
			if (code != 0) {
				postError(handler, code, answer.optString("msg"));
				return;
			}
			JSONObject data = answer.optJSONObject("data");
			Class<?> type = responseType(handler.getClass());
			// The model is null when the answer has no "data" object or the handler's T is not a
			// plain class.
			model = (data == null || type == null) ? null : readObject(data, type);
		} catch (Exception e) {
			postError(handler, ERROR_DATA, e.toString());
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.handleResponse(model);
			}
		});
	}

	private static void postError(final ApiResponseHandler<?> handler, final int code, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.handleServerError(code, msg);
			}
		});
	}

	/**
	 * The T of the handler's ApiResponseHandler superclass.
	 */
	private static Class<?> responseType(Class<?> handlerClass) {
		// Walks up the superclasses, so a subclass of a subclass still works; for new
		// ApiResponseHandler<ResponseVideoUpload>() {...} it finds ResponseVideoUpload on the
		// first step.
		for (Class<?> c = handlerClass; c != null && c != Object.class; c = c.getSuperclass()) {
			Type superType = c.getGenericSuperclass();
			if (superType instanceof ParameterizedType
					&& ((ParameterizedType) superType).getRawType() == ApiResponseHandler.class) {
				Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
				// A type argument such as List<X> or a type variable is not a Class, so no model
				// is built.
				return arg instanceof Class ? (Class<?>) arg : null;
			}
		}
		return null;
	}

	/**
	 * Fills the public fields of a new type from the JSON keys of the same names. Lists take the
	 * element type of the field's declaration.
	 */
	private static Object readObject(JSONObject json, Class<?> type) throws Exception {
		// The type needs a no-argument constructor; without one newInstance throws and deliver
		// reports ERROR_DATA.
		Object model = type.getDeclaredConstructor().newInstance();
		// getFields includes inherited public fields; keys that are missing or JSON null leave the
		// field at its default.
		for (Field field : type.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
				continue;
			}
			field.set(model, readValue(json.get(field.getName()), field.getGenericType()));
		}
		return model;
	}

	private static Object readValue(Object value, Type type) throws Exception {
		// List elements are read recursively with the declared element type, e.g. each entry of
		// mediaList as a DiscoveryEntry.
		if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == List.class) {
			Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(readValue(array.get(i), elementType));
			}
			return list;
		}
		if (type == String.class) {
			// Non-string JSON values become text, e.g. 42 becomes "42".
			return String.valueOf(value);
		}
		if (type == int.class || type == Integer.class) {
			// A JSON string such as "5" fails the cast and the whole answer becomes ERROR_DATA; a
			// decimal such as 3.9 is truncated to 3.
			return ((Number) value).intValue();
		}
		if (type == long.class || type == Long.class) {
			return ((Number) value).longValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			return value;
		}
		if (type instanceof Class && value instanceof JSONObject) {
			return readObject((JSONObject) value, (Class<?>) type);
		}
		// Any other field type fails the whole answer, not just this field.
		throw new JSONException("cannot read " + value + " as " + type);
	}

	private static void writeAscii(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("US-ASCII"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Streams are not closed here; each caller closes its own.
		byte[] buffer = new byte[16 * 1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
