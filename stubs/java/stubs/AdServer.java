/*
 * Stand-in for the xp SDK's ad server, on this machine only (JDK HttpServer on 127.0.0.1). It
 * reads the gzip JSON request ({"request": {...}}) and answers the gzip "response" envelope (type,
 * returnCode, deviceId, protocol, connectIntervals, configuration, products) with the campaigns of
 * stubs/data/campaigns.json; it keeps uploaded events, and serves the logo files of
 * stubs/data/logos/ to DownloadRequest. A request it cannot read gets type -1 / returnCode 1, an
 * app id the data file does not list gets returnCode 2.
 *
 * Run: java stubs.AdServer [port] (default 8910; the class path needs org.json, e.g. android-all).
 * Data folder: system property "adserver.data", default stubs/data under the working directory.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {

	private static HttpServer server;
	private static JSONObject data;
	private static File logoDir;
	private static final List<JSONObject> events = new ArrayList<JSONObject>();
	private static final List<String> requests = new ArrayList<String>();
	private static final List<JSONObject> bodies = new ArrayList<JSONObject>();

	private AdServer() {
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8910);
		System.out.println("AdServer on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		File dataDir = new File(System.getProperty("adserver.data", "stubs/data"));
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "campaigns.json").toPath()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException("bad campaigns.json", e);
		}
		logoDir = new File(dataDir, "logos");
		events.clear();
		requests.clear();
		bodies.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/xp/reward", new ListHandler("reward", 1));
		server.createContext("/xp/campaign", new ListHandler(null, 1));
		server.createContext("/xp/promotion", new ListHandler("promotion", 4));
		server.createContext("/xp/custom", new ListHandler("custom", 3));
		server.createContext("/xp/native", new ListHandler("native", 5));
		server.createContext("/xp/event", new ListHandler(null, 2));
		server.createContext("/logo/", new LogoHandler());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * The uploaded events ("actions" entries), oldest first.
	 */
	public static synchronized List<JSONObject> events() {
		return new ArrayList<JSONObject>(events);
	}

	/**
	 * The paths of the requests answered so far, oldest first.
	 */
	public static synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/**
	 * The "request" objects of the list and event requests read so far, oldest first.
	 */
	public static synchronized List<JSONObject> bodies() {
		return new ArrayList<JSONObject>(bodies);
	}

	private static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static final class ListHandler implements HttpHandler {
		private final String list;
		private final int type;

		ListHandler(String list, int type) {
			this.list = list;
			this.type = type;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			JSONObject answer = new JSONObject();
			try {
				synchronized (AdServer.class) {
					requests.add(exchange.getRequestURI().getPath());
				}
				JSONObject response = new JSONObject();
				answer.put("response", response);
				JSONObject request = readRequest(exchange);
				synchronized (AdServer.class) {
					if (request != null) {
						bodies.add(request);
					}
				}
				if (request == null || !"POST".equals(exchange.getRequestMethod())
						|| request.optInt("type", -1) != type) {
					response.put("type", "-1");
					response.put("returnCode", "1");
				} else if (!contains(data.getJSONArray("apps"), request.optString("appId"))) {
					response.put("type", String.valueOf(type));
					response.put("returnCode", "2");
				} else {
					response.put("type", String.valueOf(type));
					response.put("returnCode", "0");
					String deviceId = request.optString("deviceId");
					response.put("deviceId", deviceId.length() > 0 ? deviceId : UUID.randomUUID().toString());
					response.put("protocol", request.optString("protocol"));
					answer(request, response);
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			byte[] body = gzip(answer.toString().getBytes("UTF-8"));
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}

		private void answer(JSONObject request, JSONObject response) throws JSONException {
			if (type == 2) {
				JSONArray actions = request.optJSONArray("actions");
				synchronized (AdServer.class) {
					for (int i = 0; actions != null && i < actions.length(); i++) {
						events.add(actions.getJSONObject(i));
					}
				}
				return;
			}
			JSONObject intervals = new JSONObject(data.getJSONObject("connectIntervals").toString());
			if (type == 5) {
				intervals.put("nativeInterval", data.getInt("nativeInterval"));
			}
			response.put("connectIntervals", intervals);
			if (list == null) {
				// the campaign list request only asks for the configuration
				response.put("configuration", new JSONObject().put("autoActive", data.getString("autoActive")));
				return;
			}
			JSONArray all = new JSONArray(data.getJSONArray(list).toString().replace("${server}", base()));
			JSONArray products = new JSONArray();
			if (type == 3) {
				// custom campaigns come back in the order of the requested ids
				JSONArray ids = request.optJSONArray("campaignIds");
				for (int i = 0; ids != null && i < ids.length(); i++) {
					for (int j = 0; j < all.length(); j++) {
						if (ids.getString(i).equals(all.getJSONObject(j).getString("campaignId"))) {
							products.put(all.getJSONObject(j));
						}
					}
				}
			} else if (type == 5) {
				JSONArray placements = request.optJSONArray("placementId");
				for (int j = 0; j < all.length(); j++) {
					if (placements != null && contains(placements, all.getJSONObject(j).getString("placementId"))) {
						products.put(all.getJSONObject(j));
					}
				}
			} else {
				products = all;
			}
			response.put("products", products);
		}
	}

	private static final class LogoHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			synchronized (AdServer.class) {
				requests.add(exchange.getRequestURI().getPath());
			}
			String name = exchange.getRequestURI().getPath().substring("/logo/".length());
			File file = new File(logoDir, name);
			if (name.contains("/") || name.contains("..") || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	/**
	 * The "request" object of a gzip JSON body, or null when the body is not one.
	 */
	private static JSONObject readRequest(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			byte[] raw = readAll(in);
			byte[] json = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
			return new JSONObject(new String(json, "UTF-8")).getJSONObject("request");
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean contains(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] gzip(byte[] bytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(bytes);
		gz.close();
		return out.toByteArray();
	}
}
