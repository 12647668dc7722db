/*
 * Cart line record: identifiers, count and minimum purchase can be set, the rest only read;
 * GoodsPrice is text, so any total needs parsing first.
 */
package com.midatix.tytx.model;

/**
 * 购物车中的商品
 */
public class BeanOfGoodsInCart {
	private String ID;// 购物车记录编号
	private String GoodsID;// 商品编号
	private String GoodsName;// 商品名称
	private String GoodsPrice;// 商品单价
	private String Image;// 商品图片
	private String ShopID;// 店铺编号
	private String ShopName;// 店铺名称
	private int Count;// 购买数量
	private int Stock;// 库存
	private int State;// 商品状态，1：上架
	private int MinBuyCount;// 最小购买量
	private boolean IsCashOnDelivery;// 是否支持货到付款

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getGoodsID() {
		return GoodsID;
	}

	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public String getImage() {
		return Image;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getShopName() {
		return ShopName;
	}

	public int getCount() {
		return Count;
	}

	/**
	 * Stores any value; keeping the count within MinBuyCount and Stock is left to the caller.
	 */
	public void setCount(int count) {
		Count = count;
	}

	public int getStock() {
		return Stock;
	}

	public int getState() {
		return State;
	}

	public int getMinBuyCount() {
		return MinBuyCount;
	}

	public void setMinBuyCount(int minBuyCount) {
		MinBuyCount = minBuyCount;
	}

	/**
	 * Reads the cash-on-delivery flag; there is no setter for it.
	 */
	public boolean isIsCashOnDelivery() {
		return IsCashOnDelivery;
	}
}
