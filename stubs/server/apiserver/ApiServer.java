// Stand-in for the app's API server, run on this machine (127.0.0.1) for the tests and the start.
// It serves the screen JSON, the tweets, and the images and feeds of its data folder, writing its
// own address where a file says {base}, and keeps the fields of each analytics post.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class ApiServer {

	private static final List<String> EVENTS = Arrays.asList("SessionStart", "SessionEnd", "ScreenDisplay", "ScreenClose");

	private final Path data;

	private final HttpServer server;

	private final Map<String, List<Map<String, String>>> posts = new LinkedHashMap<>();

	public ApiServer(Path data) throws IOException {
		this.data = data.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The fields of each post to that analytics event, oldest first. */
	public synchronized List<Map<String, String>> posts(String event) {
		return new ArrayList<>(posts.getOrDefault(event, new ArrayList<>()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestMethod().equals("POST") && path.startsWith("/AveAnalytics/")) {
				String event = path.substring("/AveAnalytics/".length());
				if (!EVENTS.contains(event)) {
					send(exchange, 404, null);
					return;
				}
				Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				synchronized (this) {
					posts.computeIfAbsent(event, e -> new ArrayList<>()).add(fields);
				}
				send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/JSON/GetJSOn/")) {
				send(exchange, 200, file("json/" + query.get("accountScreenID") + ".json"));
			} else if (path.equals("/JSON/GetAveTweetUserTimeline/")) {
				byte[] all = file("tweets/" + query.get("userName") + ".json");
				JSONArray tweets = all == null ? null : new JSONArray(new String(all, StandardCharsets.UTF_8));
				JSONArray first = new JSONArray();
				for (int i = 0; tweets != null && i < Math.min(tweets.length(), Integer.parseInt(query.get("tweetCount"))); i++) {
					first.put(tweets.get(i));
				}
				send(exchange, 200, tweets == null ? null : first.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, file(path.substring(1)));
			}
		} catch (RuntimeException | JSONException e) {
			send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A file of the data folder, with {base} written as this server's address; null when none. */
	private byte[] file(String name) throws IOException {
		Path file = data.resolve(name).normalize();
		if (!file.startsWith(data) || !Files.isRegularFile(file)) {
			return null;
		}
		byte[] bytes = Files.readAllBytes(file);
		if (name.endsWith(".png")) {
			return bytes;
		}
		return new String(bytes, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		if (body == null) {
			status = 404;
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
			int eq = pair.indexOf('=');
			fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}
}
