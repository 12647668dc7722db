/*
 * One address row set only through the constructor; pid is kept but has no getter, so only this
 * class can read it.
 */
package com.midatix.tytx.model;

/**
 * 省市区街道地址（本地Address.sqlite）
 */
public class BeanOfCommAddr {
	private int pid;// 上级编号（省为0）
	private int code;// 地区代码
	private String name;// 地区名称
	private int id;// 编号

	public BeanOfCommAddr(int pid, int code, String name, int id) {
		this.pid = pid;
		this.code = code;
		this.name = name;
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
