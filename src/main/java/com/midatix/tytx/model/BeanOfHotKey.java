/*
 * Read-only holder for one search keyword, filled by reflection.
 */
package com.midatix.tytx.model;

/**
 * 热门搜索关键字
 */
public class BeanOfHotKey {
	private String KeyWords;

	public String getKeyWords() {
		return KeyWords;
	}
}
