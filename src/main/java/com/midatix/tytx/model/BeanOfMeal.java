/*
 * Read-only meal record: an id and its goods list, which stays null unless filled by reflection.
 */
package com.midatix.tytx.model;

import java.util.List;

/**
 * 套餐
 */
public class BeanOfMeal {
	private int MergeID;// 套餐编号
	private List<BeanOfCombo> GoodList;// 套餐商品

	public int getMergeID() {
		return MergeID;
	}

	public List<BeanOfCombo> getGoodList() {
		return GoodList;
	}
}
