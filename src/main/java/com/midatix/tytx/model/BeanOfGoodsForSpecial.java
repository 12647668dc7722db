/*
 * Read-only, serializable record for one special-price item, filled only by reflection or Java
 * deserialization; prices are doubles and times stay raw strings for the caller to parse.
 */
package com.midatix.tytx.model;

import java.io.Serializable;

/**
 * 特惠促销商品
 */
public class BeanOfGoodsForSpecial implements Serializable {
	private static final long serialVersionUID = 1L;

	private String SpecialSaleId;// 特惠记录编号
	private String SSID;// 服务站编号
	private String GoodsId;// 商品编号
	private String ShopsId;// 店铺编号
	private String Title;// 商品名称
	private String Specifications;// 规格
	private String Image;// 商品图片
	private double SpecialPrice;// 特惠价
	private int SpecialStockCount;// 特惠库存
	private int MinLimitCount;// 最小限购
	private int MaxLimitCount;// 最大限购，0不限购
	private String BeginTime;// 开始时间 /Date(毫秒)/
	private String EndTime;// 结束时间 /Date(毫秒)/

	public String getSpecialSaleId() {
		return SpecialSaleId;
	}

	public String getSSID() {
		return SSID;
	}

	public String getGoodsId() {
		return GoodsId;
	}

	public String getShopsId() {
		return ShopsId;
	}

	public String getTitle() {
		return Title;
	}

	public String getSpecifications() {
		return Specifications;
	}

	public String getImage() {
		return Image;
	}

	public double getSpecialPrice() {
		return SpecialPrice;
	}

	public int getSpecialStockCount() {
		return SpecialStockCount;
	}

	public int getMinLimitCount() {
		return MinLimitCount;
	}

	/**
	 * Callers enforcing the limit must test for 0 first: a plain count > max check would reject
	 * every positive count.
	 */
	public int getMaxLimitCount() {
		return MaxLimitCount;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public String getEndTime() {
		return EndTime;
	}
}
