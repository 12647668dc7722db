/*
 * Read-only, serializable record for one flash-sale item; with private fields and no setters or
 * constructor, only reflection or Java deserialization can fill its values.
 */
package com.midatix.tytx.model;

import java.io.Serializable;

/**
 * 秒杀商品
 */
public class BeanOfGoodsForSeck implements Serializable {
	/**
	 * A fixed serial version keeps stored instances readable after compatible field changes;
	 * changing fields incompatibly without changing it breaks reading old forms.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;// 秒杀记录编号
	private String GoodsID;// 商品编号
	private String ShopsID;// 店铺编号
	private String ShopName;// 店铺名称
	private String GoodsTitle;// 商品名称
	private String Images;// 商品图片
	private double Price;// 原价
	private double SecPrice;// 秒杀价
	private int SecSales;// 剩余库存
	private int SecMinCount;// 最小购买量
	private int SecMaxCount;// 最大购买量
	private String SecGoodsTimes;// 秒杀时段

	public String getID() {
		return ID;
	}

	public String getGoodsID() {
		return GoodsID;
	}

	public String getShopsID() {
		return ShopsID;
	}

	public String getShopName() {
		return ShopName;
	}

	public String getGoodsTitle() {
		return GoodsTitle;
	}

	public String getImages() {
		return Images;
	}

	public double getPrice() {
		return Price;
	}

	public double getSecPrice() {
		return SecPrice;
	}

	public int getSecSales() {
		return SecSales;
	}

	public int getSecMinCount() {
		return SecMinCount;
	}

	public int getSecMaxCount() {
		return SecMaxCount;
	}

	public String getSecGoodsTimes() {
		return SecGoodsTimes;
	}
}
