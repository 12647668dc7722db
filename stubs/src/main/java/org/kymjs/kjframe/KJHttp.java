/*
 * Stand-in for org.kymjs.kjframe.KJHttp (KJFrameForAndroid), which no registry here serves;
 * a small replacement written from the app's callers: a real HTTP GET over HttpURLConnection
 * (so the JVM proxy setting applies), run off the main thread, the callbacks posted to the main thread.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJHttp {

	private static final int TIMEOUT = 15000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 清除缓存（这里不做缓存，每次都请求网络）
	 */
	public void cleanCache() {
	}

	/**
	 * GET请求，参数拼在地址后面
	 */
	public void get(String url, HttpParams params, final HttpCallBack callback) {
		String query = params == null ? "" : params.getUrlParams();
		final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(fullUrl, callback);
			}
		}).start();
	}

	private void request(String url, final HttpCallBack callback) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			final int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				final String body = read(conn.getInputStream(), charset(conn.getContentType()));
				post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(body);
					}
				}, callback);
			} else {
				final String msg = code + " " + conn.getResponseMessage();
				post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(code, msg);
					}
				}, callback);
			}
		} catch (final IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(-1, String.valueOf(e));
				}
			}, callback);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 在主线程回调，之后回调onFinish() */
	private void post(final Runnable result, final HttpCallBack callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					result.run();
				} finally {
					callback.onFinish();
				}
			}
		});
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}
