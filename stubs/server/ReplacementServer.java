package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had. A small HTTP server on this machine: its
 * state lives in memory, loaded at start from seed.json beside this file, and every reply is
 * computed from that state and the request.
 *
 * Calls are POSTs of form parameters to /api/<name>; the reply is {"code":0,"data":...} or
 * {"code":1,"msg":"..."}. Stored files (seed images and uploads) are served at /files/<key>.
 * Each group of calls lives in its own *Routes class, registered in the constructor.
 */
public class ReplacementServer {
	/** A call: computes its reply's data from the store and the request, or throws Failure. */
	public interface Route {
		Object handle(Request request);
	}

	/** Refuses a call; the app shows the message. */
	public static class Failure extends RuntimeException {
		public Failure(String message) {
			super(message);
		}
	}

	public static class Request {
		public final Map<String, String> params;

		Request(Map<String, String> params) {
			this.params = params;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name) {
			String value = params.get(name);
			return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
		}
	}

	static final int PAGE_SIZE = 10;
	private static final String[] MINI_FIELDS = { "accountid", "sex", "loginaccount", "nick", "accounttype", "avatar",
			"avatar_s", "avatar_m", "avatar_l", "remark", "birthstatus", "levelname", "vtitle", "classamount" };
	private static final Gson gson = new Gson();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final JsonObject store;
	private final HttpServer http;
	/** Photo ids handed out so far (the seed's stay below 1000). */
	private int photoIds = 1000;
	private final String url;

	public ReplacementServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		url = "http://localhost:" + http.getAddress().getPort() + "/";
		String seed = new String(read(ReplacementServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
		store = JsonParser.parseString(seed.replace("{server}", url)).getAsJsonObject();
		for (JsonElement name : table("files")) {
			files.put(name.getAsString(), read(ReplacementServer.class.getResourceAsStream("files/" + name.getAsString())));
		}
		StartRoutes.register(this);
		AccountRoutes.register(this);
		TopicRoutes.register(this);
		MessageRoutes.register(this);
		DetailRoutes.register(this);
		PublishRoutes.register(this);
		PeopleRoutes.register(this);
		ClassRoutes.register(this);
		GrowthRoutes.register(this);
		ActivityRoutes.register(this);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
	}

	/** Starts a server on the port (0: any free one) and returns it. */
	public static ReplacementServer start(int port) throws IOException {
		ReplacementServer server = new ReplacementServer(port);
		server.http.start();
		return server;
	}

	/** The address the app is pointed at, ending with a slash. */
	public String getUrl() {
		return url;
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String name, Route route) {
		routes.put(name, route);
	}

	/** A table of the store, as the seed gives it (empty if the seed has none). */
	public synchronized JsonArray table(String name) {
		if (!store.has(name)) {
			store.add(name, new JsonArray());
		}
		return store.getAsJsonArray(name);
	}

	/** The rows of a table whose field holds the value. */
	public List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : table(table)) {
			JsonElement cell = row.getAsJsonObject().get(field);
			if (cell != null && !cell.isJsonNull() && cell.getAsString().equals(String.valueOf(value))) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	/** The first row whose field holds the value, or null. */
	public JsonObject find(String table, String field, Object value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The account of that id; an unknown one is refused. */
	public JsonObject account(int accountId) {
		JsonObject account = find("accounts", "accountid", accountId);
		if (account == null) {
			throw new Failure("账号不存在");
		}
		return account;
	}

	/** An account row as AccountMini reads it. */
	public static JsonObject mini(JsonObject account) {
		JsonObject mini = new JsonObject();
		for (String field : MINI_FIELDS) {
			if (account.has(field)) {
				mini.add(field, account.get(field));
			}
		}
		return mini;
	}

	/** Page 1, 2... of the rows (a page below 1 is the first). */
	public static List<JsonObject> page(List<JsonObject> rows, int page) {
		int from = Math.max(page - 1, 0) * PAGE_SIZE;
		return from >= rows.size() ? new ArrayList<JsonObject>() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
	}

	/**
	 * The photos a publish call names ("photos": [{filename, width, height}] uploaded under dir) as
	 * PhotoItems, each at {server}files/<dir>/<first char>/<filename>. A photo shared from elsewhere
	 * was not uploaded again: it is the stored file of that name. One the server lacks is refused.
	 */
	public JsonArray photoItems(String dir, String photos) {
		JsonArray items = new JsonArray();
		if (photos.isEmpty()) {
			return items;
		}
		for (JsonElement element : JsonParser.parseString(photos).getAsJsonArray()) {
			JsonObject photo = element.getAsJsonObject();
			String name = photo.get("filename").getAsString();
			String key = dir + "/" + name.charAt(0) + "/" + name;
			for (String stored : files.keySet()) {
				if (!files.containsKey(key) && (stored.equals(name) || stored.endsWith("/" + name))) {
					key = stored;
				}
			}
			if (!files.containsKey(key)) {
				throw new Failure("图片未上传");
			}
			JsonObject item = new JsonObject();
			item.addProperty("photoid", ++photoIds);
			for (String field : new String[] { "file", "file_s", "file_m", "file_l" }) {
				item.addProperty(field, url + "files/" + key);
			}
			item.add("width", photo.get("width"));
			item.add("height", photo.get("height"));
			items.add(item);
		}
		return items;
	}

	/** Now, as the server's times read. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One more than the largest value of the field in the table. */
	public int nextId(String table, String field) {
		int max = 0;
		for (JsonElement row : table(table)) {
			max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
		}
		return max + 1;
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = read(exchange.getRequestBody());
		try {
			if (path.startsWith("/files/")) {
				String key = path.substring("/files/".length());
				if ("POST".equals(exchange.getRequestMethod())) {
					files.put(key, body);
					reply(exchange, 200, "application/json", ok(url + "files/" + key));
				} else if (files.containsKey(key)) {
					reply(exchange, 200, key.endsWith(".html") ? "text/html; charset=utf-8"
							: key.endsWith(".png") ? "image/png" : "image/jpeg", files.get(key));
				} else {
					reply(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Route route = path.startsWith("/api/") ? routes.get(path.substring("/api/".length())) : null;
			if (route == null) {
				reply(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			byte[] reply;
			try {
				reply = ok(route.handle(new Request(params)));
			} catch (Failure failure) {
				JsonObject error = new JsonObject();
				error.addProperty("code", 1);
				error.addProperty("msg", failure.getMessage());
				reply = error.toString().getBytes(StandardCharsets.UTF_8);
			}
			reply(exchange, 200, "application/json; charset=utf-8", reply);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] ok(Object data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 0);
		reply.add("data", gson.toJsonTree(data));
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
