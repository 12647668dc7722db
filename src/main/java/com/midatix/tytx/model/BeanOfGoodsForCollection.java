/*
 * Holds one collected goods entry for a user, with the goods' title, image, specification, unit,
 * price and state. Every text field, including ids, flags and times, is a String with plain
 * accessors, so values are kept exactly as set and are null until set.
 */
package com.midatix.tytx.model;

public class BeanOfGoodsForCollection {
	private String ID;
	private String GoodsID;
	private String UserID;
	/**
	 * IsCollect and IsDel are String flags, so their values are whatever text is stored rather
	 * than booleans.
	 */
	private String IsCollect;
	private String Time;
	private String IsDel;
	private String Title;
	private String Image;
	private String Specifications;
	private String Scount;
	private String Unit;
	private String Price;
	private String UpdateTime;
	private String State;
	/**
	 * IDList is a single String; any separator inside it is not handled here.
	 */
	private String IDList;
	/**
	 * COUNT and MINCOUNT are the only int fields and default to 0; Scount is a separate String
	 * field.
	 */
	private int COUNT;
	private int MINCOUNT;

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

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getIsCollect() {
		return IsCollect;
	}

	public void setIsCollect(String isCollect) {
		IsCollect = isCollect;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getIsDel() {
		return IsDel;
	}

	public void setIsDel(String isDel) {
		IsDel = isDel;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getSpecifications() {
		return Specifications;
	}

	public void setSpecifications(String specifications) {
		Specifications = specifications;
	}

	public String getScount() {
		return Scount;
	}

	public void setScount(String scount) {
		Scount = scount;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getIDList() {
		return IDList;
	}

	public void setIDList(String iDList) {
		IDList = iDList;
	}

	/**
	 * The accessor names keep the uppercase spelling, so under JavaBeans rules the property names
	 * stay COUNT and MINCOUNT rather than lowercase forms.
	 */
	public int getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(int cOUNT) {
		COUNT = cOUNT;
	}

	public int getMINCOUNT() {
		return MINCOUNT;
	}

	public void setMINCOUNT(int mINCOUNT) {
		MINCOUNT = mINCOUNT;
	}

}
