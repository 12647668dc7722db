/*
 * Carries one advertisement record as private fields with plain getters and setters. Nothing is
 * computed or checked, so each setter stores its argument as given and each getter returns it
 * unchanged. Numeric fields such as ID, AdType, AdWhere, GoodID and ShopID start at 0 until set,
 * while string fields start as null.
 */
package com.midatix.tytx.model;

/**
 * 广告实体
 */
public class BeanOfAd {
	/**
	 * AdPlaceOrder is an int while AdPlace is a String; the two are independent fields and nothing
	 * here keeps them consistent.
	 */
	private int AdPlaceOrder;
	private String AdName;
	private String AdPlace;
	private int AdTypeId;
	private String LinkAddress;
	/**
	 * Unlike the numeric id fields here, SsId is kept as a String, so callers comparing it with an
	 * integer id must convert it first.
	 */
	private String SsId;
	private int ID;
	private String AdImg;
	private int AdType;
	private int AdWhere;
	private int GoodID;
	private int ShopID;
	private String title;
	/**
	 * MergeID, keyWords and desc are likewise opaque strings; no parsing or splitting happens in
	 * this class.
	 */
	private String MergeID;
	private String keyWords;
	private String desc;

	public String getMergeID() {
		return MergeID;
	}

	public void setMergeID(String mergeID) {
		MergeID = mergeID;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getGoodID() {
		return GoodID;
	}

	public void setGoodID(int goodID) {
		GoodID = goodID;
	}

	public int getShopID() {
		return ShopID;
	}

	public void setShopID(int shopID) {
		ShopID = shopID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdImg() {
		return AdImg;
	}

	public void setAdImg(String adImg) {
		AdImg = adImg;
	}

	public String getAdName() {
		return AdName;
	}

	public void setAdName(String adName) {
		AdName = adName;
	}

	public String getAdPlace() {
		return AdPlace;
	}

	public void setAdPlace(String adPlace) {
		AdPlace = adPlace;
	}

	public int getAdPlaceOrder() {
		return AdPlaceOrder;
	}

	public void setAdPlaceOrder(int adPlaceOrder) {
		AdPlaceOrder = adPlaceOrder;
	}

	public int getAdType() {
		return AdType;
	}

	public void setAdType(int adType) {
		AdType = adType;
	}

	public int getAdTypeId() {
		return AdTypeId;
	}

	public void setAdTypeId(int adTypeId) {
		AdTypeId = adTypeId;
	}

	public int getAdWhere() {
		return AdWhere;
	}

	public void setAdWhere(int adWhere) {
		AdWhere = adWhere;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getLinkAddress() {
		return LinkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		LinkAddress = linkAddress;
	}

	public String getSsId() {
		return SsId;
	}

	public void setSsId(String ssId) {
		SsId = ssId;
	}

}
