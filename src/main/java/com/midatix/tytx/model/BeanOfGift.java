/*
 * Gift record with public fields that callers can read or change directly; GoodID is reachable
 * only that way, having no getter.
 */
package com.midatix.tytx.model;

/**
 * 赠品
 */
public class BeanOfGift {
	public int ActivityID;// 活动编号
	public int GoodID;// 赠品商品编号
	public int Number;// 赠送数量
	public String ShopID;// 店铺编号
	public int Unit;// 单位
	public String Image;// 图片

	public int getActivityID() {
		return ActivityID;
	}

	public int getNumber() {
		return Number;
	}

	public String getShopID() {
		return ShopID;
	}

	public int getUnit() {
		return Unit;
	}

	public String getImage() {
		return Image;
	}
}
