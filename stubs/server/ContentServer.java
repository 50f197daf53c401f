package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's content server: serves the files of stubs/server/data on 127.0.0.1, at
 * the port of the url_frontend string resource. No game logic, only files:
 * GET /countries, /levels, /characters, /categories, /jokerspacks, /leavespacks give NAME.json;
 * GET /riddles?category=C gives riddles/C.json; GET /riddles?category=C with timestamp=T gives
 * updates/C.json when that file is newer than T, else an empty update;
 * GET /images/... gives the PNG file; POST /userinfo logs the posted fields.
 * By hand, from the repository root: java stubs/server/ContentServer.java
 */
public class ContentServer {

	private static final File DATA = new File("stubs/server/data");
	private static final Pattern TIMESTAMP = Pattern.compile("\"timestamp\"\\s*:\\s*(\\d+)");
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		String strings = Files.readString(new File("src/main/res/values/strings.xml").toPath());
		Matcher m = Pattern.compile("name=\"url_frontend\">http://127\\.0\\.0\\.1:(\\d+)/").matcher(strings);
		start(m.find() ? Integer.parseInt(m.group(1)) : 8765);
	}

	/** Starts the server on 127.0.0.1:port and returns it. */
	public static synchronized HttpServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ContentServer::handle);
		server.start();
		System.out.println("ContentServer: serving " + DATA.getAbsolutePath() + " on http://127.0.0.1:" + port + "/");
		return server;
	}

	/** Stops the server that start launched. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String p : raw.split("&")) {
				String[] kv = p.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		byte[] body = null;
		if ("POST".equals(x.getRequestMethod())) {
			System.out.println("ContentServer: " + path + " <- " + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
		} else if (!path.contains("..")) {
			File f;
			if (path.equals("/riddles")) {
				String since = query.get("timestamp");
				f = new File(DATA, (since == null ? "riddles/" : "updates/") + query.get("category") + ".json");
				if (since != null) {
					Matcher m = TIMESTAMP.matcher(f.isFile() ? Files.readString(f.toPath()) : "");
					if (!m.find() || Long.parseLong(m.group(1)) <= Long.parseLong(since)) {
						f = null;
						body = ("{\"timestamp\":" + since + ",\"characters\":[],\"riddles\":[]}").getBytes(StandardCharsets.UTF_8);
					}
				}
			} else {
				f = new File(DATA, path.endsWith(".png") ? path : path + ".json");
			}
			if (f != null && f.isFile()) {
				body = Files.readAllBytes(f.toPath());
			}
		}
		System.out.println("ContentServer: " + x.getRequestMethod() + " " + x.getRequestURI() + (body == null ? " 404" : " 200"));
		if (body == null) {
			x.sendResponseHeaders(404, -1);
		} else {
			x.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
			x.sendResponseHeaders(200, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		}
		x.close();
	}
}
