// Stand-in for the ad service, used by tests and the start command: a loopback HTTP proxy that
// answers the SDK's ad, config, stats, tracking and file URLs from stubs/data/standin/inventory.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServiceStandIn {

	/** One recorded request; decoded is the JSON inside a Base64 "p" or "data" parameter, else the body. */
	public static final class Hit {
		public final String method, host, path, query, range, body, decoded;

		Hit(String method, String host, String path, String query, String range, String body, String decoded) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.range = range;
			this.body = body;
			this.decoded = decoded;
		}

		public String url() {
			return "http://" + host + path + (query == null ? "" : "?" + query);
		}

		@Override
		public String toString() {
			return method + " " + url() + (range == null ? "" : " [" + range + "]") + (decoded.isEmpty() ? "" : " " + decoded);
		}
	}

	private static final class Served {
		final byte[] data;
		final String type;

		Served(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	private static final List<String> AD_TYPES = Arrays.asList("appwall", "floatwall", "overlay", "full_screen", "banner");
	private static final List<String> WALL_TYPES = Arrays.asList("appwall", "floatwall");
	private static final List<String> SERVER_ONLY_KEYS = Arrays.asList("adtype", "color", "apkurl");
	static final String APK_TYPE = "application/vnd.android.package-archive";

	private final JSONObject inventory;
	private final Map<String, Served> files = new HashMap<>();
	private final Map<String, String> redirects = new HashMap<>();
	private final List<Hit> hits = new CopyOnWriteArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ad-service-stand-in");
		t.setDaemon(true);
		return t;
	});
	private HttpServer server;
	private String port;
	private volatile boolean failNext;

	private AdServiceStandIn() throws IOException, JSONException {
		inventory = new JSONObject(new String(StandInFiles.readAll(resource("/standin/inventory.json")), StandardCharsets.UTF_8));
		InputStream apkStream = AdServiceStandIn.class.getResourceAsStream("/offer.apk");
		byte[] apk = apkStream == null ? null : StandInFiles.readAll(apkStream);
		JSONArray ads = inventory.getJSONArray("ads");
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			for (String k : new String[] { "imgurl", "icon_url" })
				if (ad.has(k))
					files.put(key(ad.getString(k)), new Served(StandInFiles.png(ad.getString("color"), 72, 72), "image/png"));
			if (ad.has("bannerimg"))
				files.put(key(ad.getString("bannerimg")), new Served(StandInFiles.png(ad.getString("color"),
						ad.getInt("bannerwidth"), ad.getInt("bannerhight")), "image/png"));
			if (apk != null)
				files.put(key(ad.getString("apkurl")), new Served(apk, APK_TYPE));
			for (String k : new String[] { "clickurl", "redirecturl" })
				if (ad.has(k))
					redirects.put(key(ad.getString(k)), ad.getString("apkurl"));
		}
		JSONObject images = inventory.getJSONObject("images");
		for (Iterator<String> it = images.keys(); it.hasNext();) {
			String url = it.next();
			files.put(key(url), new Served(StandInFiles.png(images.getString(url), 72, 72), "image/png"));
		}
		// a larger file for downloads in several blocks, or slowed down with the query slow=ms
		byte[] big = new byte[250 * 1024];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) (i * 31 + i / 251);
		files.put("cdn.example/standin/big.bin", new Served(big, "application/octet-stream"));
		JSONObject packs = inventory.getJSONObject("packs");
		for (Iterator<String> it = packs.keys(); it.hasNext();) {
			String url = it.next();
			files.put(key(url), new Served(StandInFiles.pack(packs.getJSONObject(url)), "application/octet-stream"));
		}
	}

	/** Starts on a free loopback port and makes it the JVM's HTTP proxy. */
	public static AdServiceStandIn start() {
		try {
			AdServiceStandIn s = new AdServiceStandIn();
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s.server.createContext("/", s::handle);
			s.server.setExecutor(s.pool);
			s.server.start();
			s.port = String.valueOf(s.server.getAddress().getPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", s.port);
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("ad service stand-in did not start", e);
		}
	}

	public int port() {
		return Integer.parseInt(port);
	}

	public List<Hit> hits() {
		return new ArrayList<>(hits);
	}

	public void clearHits() {
		hits.clear();
	}

	/** Test switch: the next ad request is answered with status 500. */
	public void failNext() {
		failNext = true;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		if (port.equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
				if (host.lastIndexOf(':') > host.lastIndexOf(']'))
					host = host.substring(0, host.lastIndexOf(':'));
			}
			host = host.toLowerCase();
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			String body = new String(StandInFiles.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> params = new HashMap<>();
			form(uri.getRawQuery(), params);
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))
				form(body, params);
			String decoded = body;
			String encoded = params.containsKey("p") ? params.get("p") : params.get("data");
			if (encoded != null) {
				try {
					decoded = new String(Base64.getMimeDecoder().decode(encoded.replace(' ', '+')), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// left as the body: the answer tells the client
				}
			}
			hits.add(new Hit(ex.getRequestMethod(), host, path, uri.getRawQuery(), ex.getRequestHeaders().getFirst("Range"), body, decoded));
			dispatch(ex, host, path, params);
		} catch (RuntimeException | JSONException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void dispatch(HttpExchange ex, String host, String path, Map<String, String> params) throws IOException, JSONException {
		String key = host + path;
		if (host.equals("api.adnetwork.example") || host.equals("test-api.adnetwork.example")) {
			if (path.equals("/request.php"))
				send(ex, 200, "text/plain", adAnswer(params.get("p")).getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/config.php"))
				send(ex, 200, "application/json", new JSONObject().put("status", 200).put("data", inventory.getJSONObject("config"))
						.toString().getBytes(StandardCharsets.UTF_8));
			else
				notFound(ex);
		} else if (host.equals("logapi.example") || host.equals("203.0.113.10")) {
			if (path.matches("/(speed|crash|adfailed)/?"))
				send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			else
				notFound(ex);
		} else if (host.equals("track.example")) {
			send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		} else if (redirects.containsKey(key)) {
			ex.getResponseHeaders().set("Location", redirects.get(key));
			ex.sendResponseHeaders(302, -1);
		} else if (files.containsKey(key)) {
			sendFile(ex, files.get(key), params.containsKey("slow") ? Integer.parseInt(params.get("slow")) : 0);
		} else {
			notFound(ex);
		}
	}

	/** Base64 of {status, msg, adtype, data}: the inventory's ads of the asked type, less the campaign ids sent. */
	private String adAnswer(String p) throws JSONException {
		JSONObject answer = new JSONObject();
		try {
			if (p == null || failNext)
				throw new IllegalArgumentException(failNext ? "failNext" : "no p parameter");
			JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(p.replace(' ', '+')), StandardCharsets.UTF_8));
			String type = request.optString("adtype");
			if (!AD_TYPES.contains(type)) {
				answer.put("status", 500).put("msg", "unknown adtype: " + type);
			} else {
				Set<Long> skip = new HashSet<>();
				JSONArray ids = request.optJSONArray("campaignids");
				for (int i = 0; ids != null && i < ids.length(); i++)
					skip.add(ids.getLong(i));
				JSONArray picked = new JSONArray();
				JSONArray ads = inventory.getJSONArray("ads");
				for (int i = 0; i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					if (type.equals(ad.getString("adtype")) && !skip.contains(ad.getLong("campaignid")))
						picked.put(clientView(ad));
				}
				if (picked.length() == 0)
					answer.put("status", 300).put("msg", "no ad left for " + type);
				else
					answer.put("status", 200).put("msg", "ok").put("adtype", type).put("data", WALL_TYPES.contains(type)
							? new JSONObject().put("impression", inventory.getString("impression") + "?adtype=" + type).put("appwall", picked)
							: picked);
			}
		} catch (IllegalArgumentException | JSONException e) {
			failNext = false;
			answer = new JSONObject().put("status", 500).put("msg", "cannot read request: " + e.getMessage());
		}
		return Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject clientView(JSONObject ad) throws JSONException {
		JSONObject out = new JSONObject();
		for (Iterator<String> it = ad.keys(); it.hasNext();) {
			String k = it.next();
			if (!SERVER_ONLY_KEYS.contains(k))
				out.put(k, ad.get(k));
		}
		return out;
	}

	/**
	 * Whole file, or one "bytes=a-b" / "bytes=a-" / "bytes=-n" range as 206 with Content-Range;
	 * slow > 0 sends it in 4 KB pieces that many milliseconds apart.
	 */
	private static void sendFile(HttpExchange ex, Served file, int slow) throws IOException {
		int len = file.data.length, from = 0, to = len - 1, code = 200;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			// When the header asks for several ranges, only the first one is served, as a single
			// part. HTTP would answer such a request with a multipart/byteranges body.
			String[] r = range.substring(6).split(",")[0].trim().split("-", 2);
			try {
				if (r[0].isEmpty()) {
					from = Math.max(0, len - Integer.parseInt(r[1]));
				} else {
					from = Integer.parseInt(r[0]);
					to = r[1].isEmpty() ? len - 1 : Math.min(Integer.parseInt(r[1]), len - 1);
				}
				if (from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				code = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				from = 0;
				to = len - 1;
			}
		}
		byte[] data = Arrays.copyOfRange(file.data, from, to + 1);
		if (slow <= 0 || ex.getRequestMethod().equals("HEAD")) {
			send(ex, code, file.type, data);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", file.type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			for (int off = 0; off < data.length; off += 4096) {
				out.write(data, off, Math.min(4096, data.length - off));
				out.flush();
				Thread.sleep(slow);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static String key(String url) {
		URI uri = URI.create(url);
		return uri.getHost().toLowerCase() + uri.getRawPath();
	}

	private static InputStream resource(String name) throws IOException {
		InputStream in = AdServiceStandIn.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("missing class-path resource " + name);
		return in;
	}
}
