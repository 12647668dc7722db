/*
 * Holds one goods item offered for credit. It keeps the real price as a double; the credit price,
 * stock, limit and count as ints; timestamps and images as strings; and a deletion flag. It
 * implements Serializable and keeps every field private behind plain accessors that store and
 * return values unchanged.
 */
package com.midatix.tytx.model;

import java.io.Serializable;

/**
 * 积分商品
 */
public class BeanOfCreditGoods implements Serializable {

	/**
	 * An explicit version id keeps Java serialization from computing one from the class shape, so
	 * adding accessors does not by itself change it.
	 */
	private static final long serialVersionUID = -557919421165378258L;
	private String CreditGoodId;
	private String CreditGoodTitle;
	/**
	 * RealGoodPrice is a double while CreditPrice is an int; neither is derived from the other in
	 * this class.
	 */
	private double RealGoodPrice;
	private int CreditPrice;
	private int CreditStock;
	private int CreditLimit;
	private String CreateTime;
	private String UpdateTime;
	private String BeginTime;
	private String EndTime;
	private String GoodImage;
	/**
	 * GoodImages is a single string alongside GoodImage; any list it holds is not split here.
	 */
	private String GoodImages;
	private int CreditGoodState;
	private int SSId;
	private boolean IsDel;
	private int CreditCount;
	
	public int getCreditCount() {
		return CreditCount;
	}

	public void setCreditCount(int creditCount) {
		CreditCount = creditCount;
	}

	public String getCreditGoodId() {
		return CreditGoodId;
	}

	public void setCreditGoodId(String creditGoodId) {
		CreditGoodId = creditGoodId;
	}

	public String getCreditGoodTitle() {
		return CreditGoodTitle;
	}

	public void setCreditGoodTitle(String creditGoodTitle) {
		CreditGoodTitle = creditGoodTitle;
	}

	public double getRealGoodPrice() {
		return RealGoodPrice;
	}

	public void setRealGoodPrice(double realGoodPrice) {
		RealGoodPrice = realGoodPrice;
	}

	public int getCreditPrice() {
		return CreditPrice;
	}

	public void setCreditPrice(int creditPrice) {
		CreditPrice = creditPrice;
	}

	public int getCreditStock() {
		return CreditStock;
	}

	public void setCreditStock(int creditStock) {
		CreditStock = creditStock;
	}

	public int getCreditLimit() {
		return CreditLimit;
	}

	public void setCreditLimit(int creditLimit) {
		CreditLimit = creditLimit;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getGoodImage() {
		return GoodImage;
	}

	public void setGoodImage(String goodImage) {
		GoodImage = goodImage;
	}

	public String getGoodImages() {
		return GoodImages;
	}

	public void setGoodImages(String goodImages) {
		GoodImages = goodImages;
	}

	public int getCreditGoodState() {
		return CreditGoodState;
	}

	public void setCreditGoodState(int creditGoodState) {
		CreditGoodState = creditGoodState;
	}

	public int getSSId() {
		return SSId;
	}

	public void setSSId(int sSId) {
		SSId = sSId;
	}

	/**
	 * The pair isIsDel and setIsDel forms a JavaBeans boolean property named isDel, since the
	 * leading is prefix is read as the accessor marker.
	 */
	public boolean isIsDel() {
		return IsDel;
	}

	public void setIsDel(boolean isDel) {
		IsDel = isDel;
	}

}
