/*
 * Holds a supplier profile as package-private fields, so classes in this model package can read
 * and write them directly while other packages use the public getter and setter pairs. The
 * accessors only copy values in and out. Five fields are declared at the bottom of the class,
 * after the methods that use them, which Java allows because field order does not matter to method
 * bodies.
 */
package com.midatix.tytx.model;

/**
 * No constructor is declared, so ints start at 0 and Strings at null until set.
 */
public class BeanOfSupplier {
	int ShopsID;
	String ShopName;
	/**
	 * ShopMinPrice is a String while SupermarketMinPrice is an int, so the two minimums cannot be
	 * compared without parsing the first, and the int cannot hold fractional amounts.
	 */
	String ShopMinPrice;
	int SupermarketMinPrice;
	int State;
	String RefuseReason;
	int LicenceID;
	String LicenceImg;
	/**
	 * Stored as an int, so values are limited to the int range, at most 2147483647, and leading
	 * zeros are not kept.
	 */
	int IDCard;
	String LegalPerson;
	String Referee;
	int AreaID;
	String Address;
	String Phone;
	String MobilePhone;
	String LinkPerson;
	String ShopAddressCode;
	String ShopAddressDetail;
	int UserID;
	String UserName;
	String Proxy;
	String Telephone;
	String CreateTime;
	String DispatchingDetail;
	int SortWeight;
	/**
	 * An int flag rather than a boolean, which is why its getter is getIsCollection and not
	 * isIsCollection.
	 */
	int IsCollection;
	/**
	 * A String even though it holds a count, so callers must parse it before any arithmetic.
	 */
	String GoodsCount;
	public int getIsCollection() {
		return IsCollection;
	}
	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}
	public String getGoodsCount() {
		return GoodsCount;
	}
	public void setGoodsCount(String goodsCount) {
		GoodsCount = goodsCount;
	}
	public int getSortWeight() {
		return SortWeight;
	}
	public void setSortWeight(int sortWeight) {
		SortWeight = sortWeight;
	}
	public String getDispatchingDetail() {
		return DispatchingDetail;
	}
	public void setDispatchingDetail(String dispatchingDetail) {
		DispatchingDetail = dispatchingDetail;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getShopsID() {
		return ShopsID;
	}
	public void setShopsID(int shopsID) {
		ShopsID = shopsID;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getShopMinPrice() {
		return ShopMinPrice;
	}
	public void setShopMinPrice(String shopMinPrice) {
		ShopMinPrice = shopMinPrice;
	}
	public int getSupermarketMinPrice() {
		return SupermarketMinPrice;
	}
	public void setSupermarketMinPrice(int supermarketMinPrice) {
		SupermarketMinPrice = supermarketMinPrice;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getRefuseReason() {
		return RefuseReason;
	}
	public void setRefuseReason(String refuseReason) {
		RefuseReason = refuseReason;
	}
	public int getLicenceID() {
		return LicenceID;
	}
	public void setLicenceID(int licenceID) {
		LicenceID = licenceID;
	}
	public String getLicenceImg() {
		return LicenceImg;
	}
	public void setLicenceImg(String licenceImg) {
		LicenceImg = licenceImg;
	}
	public int getIDCard() {
		return IDCard;
	}
	public void setIDCard(int iDCard) {
		IDCard = iDCard;
	}
	public String getLegalPerson() {
		return LegalPerson;
	}
	public void setLegalPerson(String legalPerson) {
		LegalPerson = legalPerson;
	}
	public String getReferee() {
		return Referee;
	}
	public void setReferee(String referee) {
		Referee = referee;
	}
	public int getAreaID() {
		return AreaID;
	}
	public void setAreaID(int areaID) {
		AreaID = areaID;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getMobilePhone() {
		return MobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}
	public String getLinkPerson() {
		return LinkPerson;
	}
	public void setLinkPerson(String linkPerson) {
		LinkPerson = linkPerson;
	}
	public String getShopAddressCode() {
		return ShopAddressCode;
	}
	public void setShopAddressCode(String shopAddressCode) {
		ShopAddressCode = shopAddressCode;
	}
	public String getShopAddressDetail() {
		return ShopAddressDetail;
	}
	public void setShopAddressDetail(String shopAddressDetail) {
		ShopAddressDetail = shopAddressDetail;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getProxy() {
		return Proxy;
	}
	public void setProxy(String proxy) {
		Proxy = proxy;
	}
	public String getTelephone() {
		return Telephone;
	}
	public void setTelephone(String telephone) {
		Telephone = telephone;
	}
	public int getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}
	public int getAuthID() {
		return AuthID;
	}
	public void setAuthID(int authID) {
		AuthID = authID;
	}
	public String getShopsCategory() {
		return ShopsCategory;
	}
	public void setShopsCategory(String shopsCategory) {
		ShopsCategory = shopsCategory;
	}
	public String getSalesPromotion() {
		return SalesPromotion;
	}
	public void setSalesPromotion(String salesPromotion) {
		SalesPromotion = salesPromotion;
	}
	public String getRange() {
		return Range;
	}
	public void setRange(String range) {
		Range = range;
	}
	/**
	 * These five fields follow the accessors that reference them. They default like the others,
	 * and moving them to the top would not change behavior.
	 */
	int CategoryID;
	int AuthID;
	String ShopsCategory;
	String SalesPromotion;
	String Range;
}
