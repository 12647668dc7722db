/*
 * Stores the flag list as given and returns it unchanged, so toggling an entry through getFlag
 * changes this page; page has no getter.
 */
package com.midatix.tytx.model;

import java.util.List;

/**
 * 秒杀标题页（今日/明日/后日，三个时段是否选中）
 */
public class BeanOfSeckillPage {
	private int page;
	private String title;
	private List<Boolean> flag;

	public BeanOfSeckillPage(int page, String title, List<Boolean> flag) {
		this.page = page;
		this.title = title;
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public List<Boolean> getFlag() {
		return flag;
	}
}
