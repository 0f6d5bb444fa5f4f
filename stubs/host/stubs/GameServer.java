/*
 * Stand-in for the game server (session, post, user, analytics, push registration), run on this machine for the
 * tests and the start. It keeps everything in memory and answers from what it was sent.
 */
package stubs;

import static com.tormelia.common.RCodeConstants.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormelia.network.utility.MD5Client;
import com.tormelia.network.utility.SecurityClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
	/** Devices registered for push: regId to its form (mac, pkg, phone). */
	public final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
	/** Analytics records as received, id_pnum decrypted. */
	public final List<Map<String, String>> analytics = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final HttpServer server;
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private final Set<String> oneDaySent = new HashSet<String>();
	private final Map<String, JSONArray> friends = new HashMap<String, JSONArray>();
	private final Map<String, JSONObject> scores = new HashMap<String, JSONObject>();

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String reply;
			try {
				reply = answer(exchange.getRequestURI().getPath(), form(exchange)).toString();
			} catch (Exception e) {
				reply = "{\"rcode\":" + RCODE_FAIL_RUNTIME_EXCEPTION + "}";
			}
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public GameServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static String md5(String... parts) {
		MD5Client md5 = new MD5Client();
		md5.beginMD5();
		for (String part : parts)
			md5.updateMD5(part.getBytes());
		return md5.endMD5();
	}

	private static JSONObject rcode(int rcode) throws Exception {
		return new JSONObject().put("rcode", rcode);
	}

	private synchronized JSONObject answer(String path, Map<String, String> form) throws Exception {
		if (path.equals("/gcm/register")) {
			devices.put(form.get("regId"), form);
			return rcode(RCODE_OK);
		}
		if (path.equals("/gcm/unregister"))
			return rcode(devices.remove(form.get("regId")) == null ? RCODE_FAIL_INVALID_TARGET : RCODE_OK);
		if (path.equals("/analytics")) {
			String cryptPhone = form.get("id_pnum");
			if (!md5(form.get("apppkg"), form.get("delay"), cryptPhone, form.get("id_mac")).equals(form.get("chksum")))
				return rcode(RCODE_FAIL_WRONG_REQUEST);
			form.put("id_pnum", SecurityClient.decrypt(cryptPhone));
			analytics.add(form);
			return rcode(RCODE_OK);
		}

		String pkg = SecurityClient.decrypt(form.get("apppkg"));
		String type = SecurityClient.decrypt(form.get("type"));
		String cryptPhone = SecurityClient.decrypt(form.get("id_pnum"));
		String seed = SecurityClient.decrypt(form.get("seed"));
		if (!md5(pkg, type, cryptPhone, SecurityClient.decrypt(form.get("id_mac")), seed).equals(form.get("chksum")))
			return rcode(RCODE_FAIL_WRONG_REQUEST);
		String phone = SecurityClient.decrypt(cryptPhone);

		switch (path + " " + type) {
		case "/session ss":
			String key = UUID.randomUUID().toString();
			return rcode(RCODE_OK).put("apppkg", pkg).put("type", type).put("key", key)
					.put("chksum", md5(seed, String.valueOf(RCODE_OK), key, pkg, type));
		case "/post pl":
			JSONArray list = new JSONArray();
			for (JSONObject post : posts)
				if (post.getString("recv").equals(phone) && !post.has("received")) {
					JSONObject item = new JSONObject(post.getString("data"));
					list.put(item.put("postidx", post.getString("postidx")).put("sender", post.getString("sender")));
				}
			return rcode(RCODE_OK).put("posts", list);
		case "/post pr":
		case "/post odr":
			for (JSONObject post : posts)
				if (post.getString("postidx").equals(form.get("postidx")) && post.getString("recv").equals(phone)
						&& !post.has("received")) {
					post.put("received", true);
					return rcode(RCODE_OK);
				}
			return rcode(RCODE_FAIL_INVALID_TARGET);
		case "/post ods":
			if (!oneDaySent.add(phone + " " + form.get("recv") + " " + today()))
				return rcode(RCODE_FAIL_ALREADY_EXIST_TARGET);
		case "/post ps":
			JSONObject post = new JSONObject().put("postidx", String.valueOf(posts.size() + 1)).put("sender", phone)
					.put("recv", form.get("recv")).put("data", form.get("data"));
			posts.add(post);
			return rcode(RCODE_OK).put("postidx", posts.size());
		case "/post odc":
			JSONArray canSend = new JSONArray();
			JSONArray recvs = new JSONArray(form.get("recv"));
			for (int i = 0; i < recvs.length(); i++)
				if (!oneDaySent.contains(phone + " " + recvs.getString(i) + " " + today()))
					canSend.put(recvs.getString(i));
			return rcode(RCODE_OK).put("users", canSend);
		case "/user fu":
			friends.put(phone, new JSONArray(form.get("friends")));
			return rcode(RCODE_OK);
		case "/user fl":
			return rcode(RCODE_OK).put("friends", friends.containsKey(phone) ? friends.get(phone) : new JSONArray());
		case "/user su":
			scores.put(phone, new JSONObject().put("userid", phone).put("userscore", form.get("score"))
					.put("userdateexpire", new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 7 * 86400000L))));
			return rcode(RCODE_OK);
		case "/user fsl":
			List<JSONObject> board = new ArrayList<JSONObject>();
			List<String> users = new ArrayList<String>();
			users.add(phone);
			JSONArray mine = friends.containsKey(phone) ? friends.get(phone) : new JSONArray();
			for (int i = 0; i < mine.length(); i++)
				users.add(mine.getString(i));
			for (String user : users)
				if (scores.containsKey(user))
					board.add(new JSONObject(scores.get(user).toString()).put("usergiftavailable",
							oneDaySent.contains(phone + " " + user + " " + today()) ? "0" : "1"));
			board.sort((a, b) -> Double.compare(b.optDouble("userscore"), a.optDouble("userscore")));
			int limit = Integer.parseInt(form.get("limit"));
			return rcode(RCODE_OK).put("scores", new JSONArray(board.subList(0, Math.min(limit, board.size()))));
		}
		return rcode(RCODE_FAIL_WRONG_REQUEST);
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
