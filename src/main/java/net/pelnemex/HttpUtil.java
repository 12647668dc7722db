/*
 * Runs each request on a new daemon thread and posts the outcome to the main looper: execute
 * builds a GET or POST, sends the saved cookie, reads the whole body and, on the login path,
 * replaces that cookie; any IOException becomes a null status. Requests run in parallel, so
 * results come back in completion order, not call order.
 */
package net.pelnemex;

import android.os.Handler;
import android.os.Looper;

import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具: 请求在后台线程执行, 回调在主线程执行.
 * 有参数时以 POST 发送 (application/x-www-form-urlencoded, UTF-8), 没有参数时用 GET.
 * 登录 (ajaxForCookie) 时保存服务器设置的 Cookie, 之后每个请求都带上它.
 * 网络错误 (包括 HTTP 状态不是 2xx) 时回调得到 null.
 */
public class HttpUtil {

	/** 登录后的会话 Cookie ("name=value; name2=value2") */
	private static String cookie;

	public static void ajax(String url, AjaxCallBack callBack) {
		request(url, null, false, false, callBack);
	}

	/**
	 * A null or empty map sends a GET; any parameter turns it into a POST.
	 */
	public static void ajax(String url, Map<String, String> params, AjaxCallBack callBack) {
		request(url, params, false, false, callBack);
	}

	/**
	 * 登录用: 保存返回的 Cookie
	 */
	public static void ajaxForCookie(String url, Map<String, String> params, AjaxCallBack callBack) {
		request(url, params, true, false, callBack);
	}

	/**
	 * 取文件内容 (如版本信息 json): GET, 参数放在地址后面, 按返回的 Content-Type 的字符集解码
	 */
	public static void ajaxByContentType(String url, Map<String, String> params, AjaxCallBack callBack) {
		// Forces GET, so the parameters go into the query string.
		request(url, params, false, true, callBack);
	}

	private static void request(final String url, final Map<String, String> params, final boolean saveCookie,
			final boolean get, final AjaxCallBack callBack) {
		// Built on the calling thread but bound to the main looper, so requests may start from any
		// thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				try {
					// Error statuses make getInputStream throw, and an unknown response charset
					// throws UnsupportedEncodingException; both land here and yield a null status.
					content = execute(url, params, saveCookie, get);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final AjaxStatus status = content == null ? null : new AjaxStatus(content);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.callBack(status);
						}
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static String execute(String url, Map<String, String> params, boolean saveCookie, boolean get)
			throws IOException {
		String body = encodeParams(params);
		boolean post = !get && body.length() > 0;
		if (!post && body.length() > 0) {
			// Example: url a?x=1 with body k=v becomes a?x=1&k=v; a url without a question mark
			// gets ?k=v.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + body;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			// Reading the shared field once means the null test and the header use the same value
			// even if a login thread replaces it meanwhile.
			String c = cookie;
			if (c != null) {
				conn.setRequestProperty("Cookie", c);
			}
			if (post) {
				byte[] data = body.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			if (saveCookie) {
				StringBuilder sb = new StringBuilder();
				// The status line appears with a null key; equalsIgnoreCase(null) is false, so it
				// is skipped.
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					// 头的名字不区分大小写
					if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
						continue;
					}
					// Example: headers 'A=1; Path=/' and 'B=2' combine into 'A=1; B=2'.
					for (String sc : header.getValue()) {
						// 只保留 name=value, 去掉 Path 等属性
						String pair = sc.split(";", 2)[0].trim();
						if (pair.length() > 0) {
							if (sb.length() > 0) {
								sb.append("; ");
							}
							sb.append(pair);
						}
					}
				}
				// A login reply without Set-Cookie keeps the earlier cookie.
				if (sb.length() > 0) {
					cookie = sb.toString();
				}
			}
			return new String(bos.toByteArray(), charsetOf(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	/** k1=v1&k2=v2, UTF-8 URL 编码 */
	private static String encodeParams(Map<String, String> params) throws IOException {
		// Pairs follow the map's iteration order; null values encode as empty and spaces become
		// '+', so name 'a b' and v null give name=a+b&v=.
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** Content-Type 里的 charset, 默认 UTF-8 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// The match ignores case, so 'application/json; Charset=utf-8' gives utf-8;
				// substring(8) skips 'charset=' and surrounding quotes are dropped.
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}
