/*
 * Prefixes a relative endpoint name with ConfigMain.ip to form an address.
 */
package com.midatix.tytx.config;

public class UrlUtil {

	/**
	 * 获取服务器接口地址
	 */
	public static String getServiceUrl(String url) {
		return ConfigMain.ip + url;
	}
}
