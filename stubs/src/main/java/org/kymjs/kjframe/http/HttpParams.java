/*
 * Stand-in for org.kymjs.kjframe.http.HttpParams (KJFrameForAndroid), which no registry here serves;
 * a small replacement written from the app's callers: the request parameters of a KJHttp GET.
 */
package org.kymjs.kjframe.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, int value) {
		urlParams.put(key, String.valueOf(value));
	}

	/**
	 * 参数拼成查询串：a=1&b=2（已URL编码）
	 */
	public String getUrlParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
