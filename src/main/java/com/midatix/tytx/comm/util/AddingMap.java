/*
 * Builds request parameters through chained put calls, keeping insertion order, and hands out
 * copies so later puts never reach a map already returned.
 */
package com.midatix.tytx.comm.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 组装请求参数: AddingMap.getNewInstance().put(k, v).put(k2, v2).toParamMap()
 */
public class AddingMap {

	private Map<String, String> map = new LinkedHashMap<String, String>();

	public static AddingMap getNewInstance() {
		return new AddingMap();
	}

	public AddingMap put(String key, String value) {
		// Putting a key twice keeps its first position but takes the latest value.
		map.put(key, value);
		return this;
	}

	public Map<String, String> toParamMap() {
		return new LinkedHashMap<String, String>(map);
	}

	/**
	 * 不加密的参数 (上传图片等), 与 toParamMap 相同
	 */
	public Map<String, String> toNoSecritParamMap() {
		return new LinkedHashMap<String, String>(map);
	}
}
