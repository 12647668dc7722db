/*
 * Holds one name given to the constructor, with no way to change it.
 */
package com.midatix.tytx.model;

/**
 * 餐饮类型
 */
public class BeanOfCanYinType {
	private String name;

	public BeanOfCanYinType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
