/*
 * 店铺后台的替身 (stand-in for the shop's backend server, which can't be had here).
 * A small in-memory server on the JDK's com.sun.net.httpserver: the app reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so every URL the app names arrives here with its own host,
 * and is dispatched on host and path. State is kept in memory, seeded from shopstub/data.json.
 * Endpoints are registered by AccountApi, CatalogueApi, OrderApi and MemberApi.
 */
package shopstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	static final Logger LOG = Logger.getLogger("shopstub");
	static final Gson GSON = new Gson();

	/** 一个接口: 返回 String (原样), byte[] (原样) 或任何对象 (Gson 转成 JSON) */
	public interface Api {
		Object handle(Req r) throws Exception;
	}

	/** 全部状态: data.json 的一份拷贝, 各接口在其上读写 */
	public final JsonObject db;
	/** gos_api 下的接口, 按接口名 (ConfigMain 的值) */
	final Map<String, Api> api = new HashMap<String, Api>();
	/** 其它地址, 按 "host/path" (不带端口) */
	final Map<String, Api> pages = new HashMap<String, Api>();
	/** 会话 cookie -> 用户 id */
	final Map<String, String> sessions = new HashMap<String, String>();
	private HttpServer server;

	public ShopServer() {
		InputStream in = ShopServer.class.getResourceAsStream("data.json");
		db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		AccountApi.register(this);
		CatalogueApi.register(this);
		OrderApi.register(this);
		MemberApi.register(this);
	}

	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::serve);
		s.server.setExecutor(Executors.newCachedThreadPool());
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		LOG.info("shop stand-in on 127.0.0.1:" + s.port());
	}

	public JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** 表中 field 等于 value 的第一行, 没有则 null */
	public JsonObject find(String table, String field, String value) {
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** 下一个 id (表名计数) */
	public synchronized int nextId(String table) {
		JsonObject seq = db.has("seq") ? db.getAsJsonObject("seq") : new JsonObject();
		db.add("seq", seq);
		int n = seq.has(table) ? seq.get(table).getAsInt() + 1 : 1000;
		seq.addProperty(table, n);
		return n;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		String type = "text/html; charset=utf-8";
		try {
			Req r = new Req(this, ex);
			Api a = null;
			if (r.path.startsWith("/gos_api/")) {
				a = api.get(r.path.substring("/gos_api/".length()));
			}
			if (a == null) {
				a = pages.get(r.host + r.path);
			}
			if (a == null) {
				a = pages.get(r.host + "/*");
			}
			Object res;
			synchronized (this) {
				res = a == null ? null : a.handle(r);
			}
			LOG.fine(ex.getRequestMethod() + " " + r.host + r.path + " " + r.params);
			if (res == null) {
				code = 404;
				out = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (res instanceof byte[]) {
				out = (byte[]) res;
				type = r.path.endsWith(".xml") ? "text/xml" : "image/png";
			} else {
				out = (res instanceof String ? (String) res : GSON.toJson(res)).getBytes(StandardCharsets.UTF_8);
			}
			if (r.setCookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
			}
		} catch (Exception e) {
			LOG.warning(e.toString());
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** 一次请求: 地址与参数 (query 与表单合并) */
	public static class Req {
		final ShopServer s;
		public final String host;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;
		final String cookie;
		String setCookie;

		Req(ShopServer s, HttpExchange ex) throws IOException {
			this.s = s;
			URI uri = ex.getRequestURI();
			String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "");
			path = uri.getRawPath();
			parse(uri.getRawQuery());
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(b);
			body = b.toByteArray();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct == null || ct.contains("x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
			String c = ex.getRequestHeaders().getFirst("Cookie");
			cookie = c == null ? null : c.replaceAll(".*SESSION=([^;]*).*", "$1");
		}

		private void parse(String q) {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i);
				String v = i < 0 ? "" : kv.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		/** 参数, 没有则 "" */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public int i(String name) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** 当前会话的用户 (登录时设的 cookie), 没有则 null */
		public JsonObject sessionUser() {
			String id = cookie == null ? null : s.sessions.get(cookie);
			return id == null ? null : s.find("users", "uid", id);
		}

		/** 参数里给出的用户 (依次看这些参数名), 再看会话 */
		public JsonObject user(String... names) {
			for (String n : names) {
				JsonObject u = s.find("users", "uid", p(n));
				if (u != null) {
					return u;
				}
			}
			return sessionUser();
		}

		/** 登录: 开一个会话并让应答带上 cookie */
		public void login(String uid) {
			String id = java.util.UUID.randomUUID().toString();
			s.sessions.put(id, uid);
			setCookie = "SESSION=" + id + "; Path=/";
		}
	}

	/** {"result":code,"message":msg} */
	public static JsonObject result(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", code);
		o.addProperty("message", message);
		return o;
	}

	/** 字段的文字, 没有则 "" */
	public static String str(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	public static int i(JsonObject o, String k) {
		return (int) d(o, k);
	}

	public static double d(JsonObject o, String k) {
		String v = str(o, k);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	/** 参数的数, 没有或不是数则 0 */
	public static double d(Map<String, String> params, String k) {
		String v = params.get(k);
		try {
			return v == null ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 金额文字, 两位小数 */
	public static String money(double v) {
		return String.format("%.2f", v);
	}

	/** 服务器的日期格式 /Date(ms)/ */
	public static String date(long millis) {
		return "/Date(" + millis + ")/";
	}

	/** {"result":code,"msg":msg} */
	public static JsonObject msg(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", code);
		o.addProperty("msg", msg);
		return o;
	}
}
