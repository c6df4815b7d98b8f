// A stand-in for the app's backend ("MobileService" at http://<host>:8080/snplat/), which can't be had,
// and for the outside weather service. It runs inside the test JVM (or alone through main) on the JDK's
// com.sun.net.httpserver, keeps all data in memory (empty at start; loadSample() loads
// stubs/data/sample.json) and does the real work of every call the app's SnplatApi sends.
//
//   POST /snplat/MobileService[;JSESSIONID=<sid>]  form fields (UTF-8) with funcName; replies one JSON
//        object {status "0" | "-1", msg, attrMap{…}, blockMap{<block>{dataList[…]}}}, every scalar a
//        string. The session is attrMap.sid of login, sent back as Cookie JSESSIONID=<sid> or as the
//        path suffix; calls that need a user answer status "-1", msg "未登录" without one.
//   POST /uploadImage/   multipart: a text field naming the image key, the file in part "files";
//        stores it and replies {status "0", attrMap{path "upload/<n>.jpg", value (the same)}}.
//   GET  /snplat/<path>, /images/<file>   a stored file (upload or sample image), by its file name.
//   GET  /weather/<cityCode>   {"city","weather","temp"} of the in-memory weather table.
//   POST /stub/admin   the operations below for a copy of this class in another class loader.
//
// Passwords arrive RSA-encrypted under a public key whose private half is not in the tree: the stand-in
// cannot decrypt them and only checks that one was sent. SMS codes come from the SMS SDK stand-in
// through the system property "sannong.sms.<phone>" (see Content).
package com.dravirel.stub;

import com.dravirel.stub.Db.Call;
import com.dravirel.stub.Db.Fail;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
	private StubServer() {
	}

	public static final int PORT = 8080;
	/** Set (to the port) while a stand-in runs in this JVM, whichever class loader started it. */
	static final String RUNNING = "sannong.stub.running";
	static final byte[] TINY_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	private static HttpServer server;

	/** Starts the stand-in on 127.0.0.1:8080 once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (server != null || System.getProperty(RUNNING) != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		} catch (BindException e) {
			throw new IllegalStateException("port " + PORT + " is in use", e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", StubServer::exchange);
		server.start();
		System.setProperty(RUNNING, String.valueOf(PORT));
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		server = null;
		System.clearProperty(RUNNING);
	}

	/** Starts the stand-in with the sample data, for running the app against it. */
	public static void main(String[] args) {
		start();
		loadSample(args.length > 0 ? args[0] : "stubs/data/sample.json");
		System.out.println("stand-in backend on http://127.0.0.1:" + PORT + "/snplat/MobileService");
	}

	// ---- Operations for the app's start command and for tests (the server's own operations) ----

	/** Empties every table, session and file. */
	public static void reset() {
		admin("reset");
	}

	/** Loads stubs/data/sample.json (relative to the working directory, the project root). */
	public static void loadSample() {
		loadSample("stubs/data/sample.json");
	}

	public static void loadSample(String path) {
		admin("loadSample", "path", Path.of(path).toAbsolutePath().toString());
	}

	/**
	 * Publishes a record to a table, as the back office does (news, goods, users, coupons, …): the
	 * fields as name/value pairs. Returns its id.
	 */
	public static String publish(String table, String... kv) {
		return admin("publish", "table", table, "fields", Json.write(Db.map(kv))).get("id").toString();
	}

	/** Approves the merchant application of a user (who then owns the shop). */
	public static void approveMerchant(String userId) {
		admin("audit", "userId", userId, "ok", "1");
	}

	public static void rejectMerchant(String userId, String reason) {
		admin("audit", "userId", userId, "ok", "0", "reason", reason);
	}

	/** What getUpdate answers: type "0" none, "1" optional, "2" forced. */
	public static void setUpdate(String type, String url, String detail) {
		admin("setUpdate", "type", type, "url", url, "detail", detail);
	}

	public static void setWeather(String cityCode, String city, String weather, String temp) {
		admin("setWeather", "code", cityCode, "city", city, "weather", weather, "temp", temp);
	}

	/** The form fields of the last call to that function the stand-in received since the reset (empty if none). */
	@SuppressWarnings("unchecked")
	public static Map<String, String> lastCall(String funcName) {
		return (Map<String, String>) admin("lastCall", "funcName", funcName).get("fields");
	}

	/** Runs an operation here, or through HTTP when the stand-in runs from another class loader. */
	private static Map<String, Object> admin(String op, String... kv) {
		Map<String, String> p = Db.map(kv);
		p.put("op", op);
		if (server == null && System.getProperty(RUNNING) == null) start();
		if (server != null) {
			Map<String, Object> r = adminLocal(p);
			if (!"0".equals(r.get("status"))) throw new IllegalStateException(op + ": " + r.get("msg"));
			return r;
		}
		try {
			HttpURLConnection con = (HttpURLConnection) URI.create("http://127.0.0.1:" + PORT + "/stub/admin").toURL().openConnection();
			con.setDoOutput(true);
			con.getOutputStream().write(form(p).getBytes(StandardCharsets.UTF_8));
			@SuppressWarnings("unchecked")
			Map<String, Object> r = (Map<String, Object>) Json.read(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			if (!"0".equals(r.get("status"))) throw new IllegalStateException(op + ": " + r.get("msg"));
			return r;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized Map<String, Object> adminLocal(Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "0");
		try {
			switch (p.get("op")) {
			case "reset" -> Db.clear();
			case "loadSample" -> sample(Files.readString(Path.of(p.get("path")), StandardCharsets.UTF_8));
			case "publish" -> {
				@SuppressWarnings("unchecked")
				Map<String, String> f = (Map<String, String>) Json.read(p.get("fields"));
				r.put("id", publish(p.get("table"), f).get("id"));
			}
			case "lastCall" -> r.put("fields", Db.lastCalls.getOrDefault(p.get("funcName"), Map.of()));
			case "audit" -> Shop.audit(p.get("userId"), "1".equals(p.get("ok")), p.getOrDefault("reason", ""));
			case "setUpdate" -> {
				Db.table("update").clear();
				Db.add("update", Db.map("type", p.get("type"), "url", p.get("url"), "detail", p.get("detail")));
			}
			case "setWeather" -> {
				Db.table("weather").removeAll(Db.find("weather", "code", p.get("code")));
				Db.add("weather", Db.map("code", p.get("code"), "city", p.get("city"), "weather", p.get("weather"), "temp", p.get("temp")));
			}
			default -> throw new Fail("unknown op " + p.get("op"));
			}
		} catch (Fail | IOException | IllegalArgumentException e) {
			r.put("status", "-1");
			r.put("msg", e.getMessage());
		}
		return r;
	}

	private static Map<String, String> publish(String table, Map<String, String> f) {
		Map<String, String> rec = new LinkedHashMap<>(f);
		String plate = null;
		for (String[] k : Content.KINDS) if (k[0].equals(table)) plate = k[1];
		if (plate != null) rec.putIfAbsent("plateId", table.equals("info") ? ("1".equals(f.get("type")) ? "2_2" : "2_1") : plate);
		if (table.equals("user")) {
			if (Db.one("user", "userId", f.getOrDefault("userId", "")) != null) throw new Fail("用户已存在");
			for (String k : new String[] { "displayName", "sign", "addr", "header", "merId", "balance" }) rec.putIfAbsent(k, k.equals("balance") ? "0" : "");
		}
		if (!table.matches("area|cate|update|weather|advert|question|user")) rec.putIfAbsent("time", Db.now());
		Map<String, String> r = Db.add(table, rec);
		if (table.equals("merchant") && "2".equals(r.get("status"))) {
			Map<String, String> u = Db.one("user", "userId", r.getOrDefault("userId", ""));
			if (u != null) u.put("merId", r.get("id"));
		}
		return r;
	}

	/** Sample file: {"<table>": [records…], "weather": {code: {city, weather, temp}}, "update": {…}, "files": [names]}. */
	@SuppressWarnings("unchecked")
	private static void sample(String text) {
		Map<String, Object> all = (Map<String, Object>) Json.read(text);
		all.forEach((table, v) -> {
			if (table.equals("files")) for (Object name : (List<Object>) v) Db.files.put(name.toString(), TINY_PNG);
			else if (table.equals("weather")) ((Map<String, Map<String, String>>) v).forEach((code, w) -> {
				Db.table("weather").removeAll(Db.find("weather", "code", code));
				Map<String, String> rec = new LinkedHashMap<>(w);
				rec.put("code", code);
				Db.add("weather", rec);
			});
			else if (table.equals("update")) {
				Db.table("update").clear();
				Db.add("update", (Map<String, String>) v);
			} else for (Object rec : (List<Object>) v) publish(table, (Map<String, String>) rec);
		});
	}

	// ---- HTTP ----

	private static void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (method.equals("POST") && path.startsWith("/snplat/MobileService")) {
				send(ex, 200, "application/json; charset=UTF-8", Json.write(service(ex, path, body)).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("POST") && path.startsWith("/uploadImage")) {
				send(ex, 200, "application/json; charset=UTF-8", Json.write(upload(ex, body)).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("POST") && path.equals("/stub/admin")) {
				send(ex, 200, "application/json; charset=UTF-8", Json.write(adminLocal(parseForm(new String(body, StandardCharsets.UTF_8)))).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.startsWith("/weather/")) {
				Map<String, String> w;
				synchronized (StubServer.class) {
					w = Db.one("weather", "code", path.substring(9));
				}
				if (w == null) send(ex, 404, "application/json; charset=UTF-8", "{\"msg\":\"unknown city\"}".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/json; charset=UTF-8",
						Json.write(Db.map("city", w.get("city"), "weather", w.get("weather"), "temp", w.get("temp"))).getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && (path.startsWith("/snplat/") || path.startsWith("/images/"))) {
				String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
				byte[] file;
				synchronized (StubServer.class) {
					file = Db.files.get(name);
				}
				if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", file);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static Map<String, Object> service(HttpExchange ex, String path, byte[] body) {
		Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
		if (ex.getRequestURI().getRawQuery() != null) params.putAll(parseForm(ex.getRequestURI().getRawQuery()));
		String sid = cookie(path.contains(";") ? path.substring(path.indexOf(';') + 1) : null);
		if (sid == null) sid = cookie(ex.getRequestHeaders().getFirst("Cookie"));
		String host = ex.getRequestHeaders().getFirst("Host");
		Call c = new Call(params, sid, "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/snplat/");
		String f = c.p("funcName");
		Map<String, Object> reply = new LinkedHashMap<>();
		synchronized (StubServer.class) {
			Db.lastCalls.put(f, params);
			try {
				if (!Content.handle(f, c) && !Shop.handle(f, c)) throw new Fail("未知的接口: " + f);
				reply.put("status", "0");
				reply.put("msg", c.msg);
			} catch (Fail e) {
				reply.put("status", "-1");
				reply.put("msg", e.getMessage());
				c.attr.clear();
				c.blocks.clear();
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply.put("status", "-1");
				reply.put("msg", "服务器错误: " + e);
				c.attr.clear();
				c.blocks.clear();
			}
		}
		reply.put("attrMap", c.attr);
		reply.put("blockMap", c.blocks);
		return reply;
	}

	/** The JSESSIONID value in a cookie header or path suffix ("a=b; JSESSIONID=x"), or null. */
	private static String cookie(String header) {
		if (header == null) return null;
		for (String part : header.split("[;,]")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equalsIgnoreCase("JSESSIONID") && !kv[1].isEmpty()) return kv[1];
		}
		return null;
	}

	static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String form(Map<String, String> m) {
		StringBuilder sb = new StringBuilder();
		m.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(k, StandardCharsets.UTF_8))
				.append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
		return sb.toString();
	}

	/** Stores the "files" part of a multipart upload; the text fields (the image key) are only checked. */
	private static Map<String, Object> upload(HttpExchange ex, byte[] body) {
		Map<String, Object> reply = new LinkedHashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		byte[] file = null;
		String key = "";
		if (b >= 0) {
			String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
			// ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the split.
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
				int end = part.indexOf("\r\n\r\n");
				if (end < 0) continue;
				String head = part.substring(0, end), data = part.substring(end + 4);
				if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
				String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
				if (name.equals("files")) file = data.getBytes(StandardCharsets.ISO_8859_1);
				else if (!head.contains("filename=")) key = new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
		}
		if (file == null || file.length == 0) {
			reply.put("status", "-1");
			reply.put("msg", "没有收到图片");
			reply.put("attrMap", Map.of());
			return reply;
		}
		String path;
		synchronized (StubServer.class) {
			path = "upload/" + Db.nextId() + ".jpg";
			Db.files.put(path.substring(7), file);
		}
		reply.put("status", "0");
		reply.put("msg", "上传成功");
		reply.put("attrMap", Db.map("path", path, "value", path, "key", key));
		return reply;
	}
}
