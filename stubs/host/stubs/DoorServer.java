/*
 * Stand-in for the free-charge ad server, run on this machine for the tests and the start: offers
 * from a JSON file (an array; "age" is the least age limit an offer shows at, "image" a file beside
 * it), click and install reports kept per user, an installed offer listed as paid, and the icons.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoorServer {
	/** Reports as "user id kind". */
	public final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> installs = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final File items;

	public DoorServer(int port, File items) throws IOException {
		this.items = items;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/door/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				reply(exchange, 500, e.toString().getBytes("UTF-8"));
			}
		});
	}

	public DoorServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/door/".length());
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String user = query.get("user");

		if (path.startsWith("image/")) {
			File image = new File(items.getParentFile(), new File(path).getName());
			if (image.isFile())
				reply(exchange, 200, Files.readAllBytes(image.toPath()));
			else
				reply(exchange, 404, new byte[0]);
			return;
		}
		switch (path) {
		case "list":
			JSONArray all = new JSONArray(new String(Files.readAllBytes(items.toPath()), "UTF-8"));
			JSONArray shown = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject item = all.getJSONObject(i);
				if (item.getInt("age") <= Integer.parseInt(query.get("age")))
					shown.put(item.put("paid", installed(user, item.getLong("id"))));
			}
			reply(exchange, 200, new JSONObject().put("items", shown).toString().getBytes("UTF-8"));
			return;
		case "click":
			clicks.add(user + " " + query.get("id") + " " + query.get("kind"));
			break;
		case "install":
			installs.add(user + " " + query.get("id") + " " + query.get("kind"));
			break;
		default:
			reply(exchange, 404, new byte[0]);
			return;
		}
		reply(exchange, 200, "{\"rcode\":0}".getBytes("UTF-8"));
	}

	private boolean installed(String user, long id) {
		synchronized (installs) {
			for (String install : installs)
				if (install.startsWith(user + " " + id + " "))
					return true;
		}
		return false;
	}
}
