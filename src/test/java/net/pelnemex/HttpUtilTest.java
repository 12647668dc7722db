package net.pelnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midatix.tytx.comm.util.AddingMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpUtil 对一个进程内的 HTTP 服务器: 参数 (POST 表单), 返回内容, 登录 Cookie, 连接失败
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	private HttpServer server;
	private String base;

	/** /echo 最近一次收到的请求 */
	private volatile String method;
	/**
	 * Volatile because the server thread writes these and the test thread reads them.
	 */
	private volatile String contentType;
	private volatile String cookie;
	private volatile Map<String, String> params;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port. base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			method = exchange.getRequestMethod();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			cookie = exchange.getRequestHeaders().getFirst("Cookie");
			// The body is parsed as a form even for a GET, where it is empty and gives an empty
			// map.
			params = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
			reply(exchange, "你好," + params.get("name"));
		});
		server.createContext("/login", exchange -> {
			readAll(exchange.getRequestBody());
			// Two Set-Cookie headers carrying path and HttpOnly attributes. The cookie test checks
			// that only name=value pairs are sent back.
			exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=abc123; path=/; HttpOnly");
			exchange.getResponseHeaders().add("Set-Cookie", "token=t1; path=/");
			reply(exchange, "{\"result\":0}");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stops with no delay so the next test can start its own server.
		server.stop(0);
	}

	@Test
	public void paramsArriveAsFormAndContentComesBackOnMainThread() {
		// A one-element array lets the anonymous callback set a flag the test can read.
		final boolean[] onMain = new boolean[1];
		Result r = new Result() {
			@Override
			public void callBack(AjaxStatus status) {
				onMain[0] = Looper.myLooper() == Looper.getMainLooper();
				super.callBack(status);
			}
		};
		// The key and value contain &, = and space, which must be encoded to arrive intact.
		HttpUtil.ajax(base + "/echo", AddingMap.getNewInstance().put("name", "张三").put("a&b", "1=2 +").toParamMap(), r);
		AjaxStatus status = r.await();

		assertNotNull(status);
		assertEquals("你好,张三", status.getContentAsString());
		assertTrue(onMain[0]);
		assertEquals("POST", method);
		// Checked with startsWith because a charset may follow the type.
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("张三", params.get("name"));
		assertEquals("1=2 +", params.get("a&b"));
	}

	@Test
	public void cookieFromLoginGoesOutOnNextCall() {
		Result login = new Result();
		HttpUtil.ajaxForCookie(base + "/login", AddingMap.getNewInstance().put("UserName", "u").toParamMap(), login);
		assertEquals("{\"result\":0}", login.await().getContentAsString());

		Result next = new Result();
		// Called without parameters, so the request is expected to go out as a GET.
		HttpUtil.ajax(base + "/echo", next);
		assertNotNull(next.await());

		assertEquals("GET", method);
		assertTrue(cookie, cookie.contains("ASP.NET_SessionId=abc123"));
		assertTrue(cookie, cookie.contains("token=t1"));
		assertTrue(cookie, !cookie.toLowerCase().contains("path"));
	}

	@Test
	public void refusedConnectionGivesNullStatus() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		// The port is free again but nothing listens, so the connection is refused.
		s.close();

		Result r = new Result();
		HttpUtil.ajax("http://127.0.0.1:" + closedPort + "/echo", AddingMap.getNewInstance().put("a", "1").toParamMap(), r);
		// A failed connection still calls back, with a null status rather than an exception.
		assertNull(r.await());
	}

	/** 记下回调的结果; await 处理主线程消息直到回调执行, 最多 10 秒 */
	static class Result extends AjaxCallBack {
		boolean called;
		AjaxStatus status;

		@Override
		public void callBack(AjaxStatus status) {
			this.status = status;
			called = true;
		}

		/**
		 * The main looper does not run by itself under Robolectric. Each pass runs the queued
		 * main-thread tasks, and the test fails after 10 seconds without a callback.
		 */
		AjaxStatus await() {
			long end = System.currentTimeMillis() + 10000;
			while (!called) {
				shadowOf(Looper.getMainLooper()).idle();
				// Checked again right after idling so a finished callback skips the sleep.
				if (called) {
					break;
				}
				if (System.currentTimeMillis() > end) {
					fail("no callback");
				}
				try {
					// Gives the background request thread time to reach the server and post its
					// result.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			return status;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() > 0) {
				// Limit 2 keeps any raw '=' inside the value. URLDecoder also turns '+' into a
				// space.
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		// The exact length is sent up front, so the body must be exactly data.length bytes.
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		// Closing the body completes the exchange.
		out.close();
	}
}
