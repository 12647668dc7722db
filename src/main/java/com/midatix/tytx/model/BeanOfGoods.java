/*
 * Holds one goods listing: title, three levels of category names, ids and display flags, price,
 * sales, brand, shop, image and promotion data. It implements Serializable and exposes private
 * fields only through plain getters and setters that never derive or validate values. Prices are
 * Strings, so a caller must parse them before doing arithmetic.
 */
package com.midatix.tytx.model;

import java.io.Serializable;

/**
 * 商品实体类
 */
public class BeanOfGoods implements Serializable {
	/**
	 * The explicit version id fixes serialization compatibility across field changes instead of
	 * letting Java compute it from the class shape.
	 */
	private static final long serialVersionUID = 6693192044517522256L;

	/**
	 * IsReturn defaults to 0, so a new instance reads as not supporting returns until it is set.
	 */
	private int IsReturn;// 是否支持无理由退货，0：不支持，1：支持
	private String Headline;// 商品或者商品的标题
	private String FirstName;// 所属一级分类名称
	private String SecName;// 所属二级分类名称
	private String ThirdName;// 所属三级分类名称

	private String Price;// 商品售价
	private int Sales;// 商品销量
	private String BrandName;// 品牌名称
	private int BrandId;// 品牌ID
	private String Service;// 服务选项描述
	private String ShopName;// 店铺名称
	private int FisrtID;// 一级分类编号
	private int SecID;// 二级分类编号
	private int ThirdID;// 三级分类编号
	/**
	 * SecFlag and ThirdFlag default to false, so the second and third level categories count as
	 * hidden until set to true.
	 */
	private boolean SecFlag;// 二级分类是否显示，true：显示，false：不显示
	private boolean ThirdFlag;// 三级分类是否显示，true：显示，false：不显示
	private String ShopId;// 店铺编号
	private String Image;// 商品图片
	private String Server;
	private String GoodsId;
	/**
	 * MinBuyCount, Count and ActivityCount are independent ints that default to 0 when unset.
	 */
	private int MinBuyCount;
	private int Count;
	private int ActivityCount;
	/**
	 * ActivityType defaults to 0. Under the rule on ActivityPrice below, this means the promotion
	 * price is not taken until a nonzero type is set.
	 */
	private int ActivityType;
	/**
	 * ActivitySales is a String while Sales is an int, so the two sales counts use different types
	 * and are not combined here.
	 */
	private String ActivitySales;
	/* 只有当 ActivityType不等于零时 才取-附加促销的价格 */
	private String ActivityPrice;

	public int getMinBuyCount() {
		return MinBuyCount;
	}

	public void setMinBuyCount(int minBuyCount) {
		MinBuyCount = minBuyCount;
	}

	public int getActivityCount() {
		return ActivityCount;
	}

	public void setActivityCount(int activityCount) {
		ActivityCount = activityCount;
	}
	public String getGoodsId() {
		return GoodsId;
	}

	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}

	public int getFisrtID() {
		return FisrtID;
	}

	public void setFisrtID(int fisrtID) {
		FisrtID = fisrtID;
	}

	public int getSecID() {
		return SecID;
	}

	public void setSecID(int secID) {
		SecID = secID;
	}

	public int getThirdID() {
		return ThirdID;
	}

	public void setThirdID(int thirdID) {
		ThirdID = thirdID;
	}

	public String getHeadline() {
		return Headline;
	}

	public void setHeadline(String headline) {
		Headline = headline;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getSecName() {
		return SecName;
	}

	public void setSecName(String secName) {
		SecName = secName;
	}

	public String getThirdName() {
		return ThirdName;
	}

	public void setThirdName(String thirdName) {
		ThirdName = thirdName;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public int getSales() {
		return Sales;
	}

	public void setSales(int sales) {
		Sales = sales;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public int getBrandId() {
		return BrandId;
	}

	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public String getService() {
		return Service;
	}

	public void setService(String service) {
		Service = service;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	/**
	 * The boolean accessors use the is prefix, giving JavaBeans properties named secFlag and
	 * thirdFlag.
	 */
	public boolean isSecFlag() {
		return SecFlag;
	}

	public void setSecFlag(boolean secFlag) {
		SecFlag = secFlag;
	}

	public boolean isThirdFlag() {
		return ThirdFlag;
	}

	public void setThirdFlag(boolean thirdFlag) {
		ThirdFlag = thirdFlag;
	}

	public String getShopId() {
		return ShopId;
	}

	public void setShopId(String shopId) {
		ShopId = shopId;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getIsReturn() {
		return IsReturn;
	}

	public void setIsReturn(int isReturn) {
		IsReturn = isReturn;
	}
	
	public String getServer() {
		return Server;
	}

	public void setServer(String server) {
		Server = server;
	}

	public int getActivityType() {
		return ActivityType;
	}

	public void setActivityType(int activityType) {
		ActivityType = activityType;
	}

	public String getActivityPrice() {
		return ActivityPrice;
	}

	public void setActivityPrice(String activityPrice) {
		ActivityPrice = activityPrice;
	}

	public String getActivitySales() {
		return ActivitySales;
	}

	public void setActivitySales(String activitySales) {
		ActivitySales = activitySales;
	}

}
