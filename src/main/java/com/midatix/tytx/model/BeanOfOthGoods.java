/*
 * Holds one goods record as plain mutable state: each attribute is a private field with a getter
 * and setter pair, and nothing validates, converts or links the values. Code that builds the
 * object passes values in through the setters, and the getters return them unchanged, so the
 * record is only as consistent as the code that fills it. No field is derived from another, so
 * changing a price, count or flag never updates any related field.
 */
package com.midatix.tytx.model;

/**
 * No constructor is declared, so the implicit no-argument one leaves every int and double at zero,
 * every boolean false and every String null. Reading a field that was never set returns that
 * default rather than failing.
 */
public class BeanOfOthGoods {

	/**
	 * Kept as one String, not a collection. Any list structure inside it must be split by the
	 * caller, because this class only stores and returns the text.
	 */
	private String PriceList;
	/**
	 * Prices are doubles, so adding several can carry binary rounding error, e.g. 0.1 + 0.2 yields
	 * 0.30000000000000004; round before showing or comparing totals.
	 */
	private double TminPrice;
	private int PType;
	private int MinBuyCount;
	private String GoodsCategory;
	private String GoodServer;
	private String QualityTime;
	private String PublishAddress;
	private String ProduceNum;
	private int PropertyType;
	private String PropertyName;
	private String NickName;  
	private int LotNumber;
	private String Manufacturer;
	private String GoodsID;
	private String Title;
	private String Headline;
	private String Image;
	private String Images;
	/**
	 * ActivityPrice, PromotionPrice, Price and TminPrice are separate doubles. No method here
	 * picks among them or derives one from another, so the caller makes that choice.
	 */
	private double ActivityPrice;
	private int ActivityType;
	private int ActivityCount;
	private int ActivitySales;
	private String Specifications;
	/**
	 * A String, while Count below is an int. The two are stored separately and never synced, and
	 * SCount must be parsed before it can be used as a number.
	 */
	private String SCount;
	private int Unit;
	private double Price;
	private double PromotionPrice;
	private String Server;
	/**
	 * Unlike the double prices, this one is a String, so numeric use needs parsing. A null or
	 * non-numeric text passes through the setter unchanged.
	 */
	private String RetailPrice;
	private int Rebate;
	private int Sales;
	private int BrandID;
	private String BrandName;
	private String Barcode;
	private int Count;
	private String Parameter;
	private String ShopsID;
	private String ShopName;
	/**
	 * State and OffShelfReason are set separately, so changing State leaves the old reason text in
	 * place until setOffShelfReason is also called.
	 */
	private int State;
	private String OffShelfReason;
	private int IsCheck;
	/**
	 * Boolean getters in this class are named isIsX, e.g. isIsHidden, so bean introspection sees a
	 * property called isHidden while the field is IsHidden. A mapper that works by accessor and
	 * one that works by field see different names.
	 */
	private boolean IsHidden;
	private int SortWeight;
	private int PriceId;
	private int CategoryID;
	private String CatFlag;
	private String Range;
	private String PublishTime;
	private String CreateTime;
	private String UpdateTime;
	private boolean IsDel;
	private int GoodHandleState;
	private String DeliveryArea;
	private boolean IsCashOnDelivery;
	/**
	 * Lower camel case, unlike the fields above, and a String though it sits among numeric counts.
	 * setBuyNum assigns through this. because its parameter has the same name.
	 */
	private String buyNum;
	
	/**
	 * Its accessors isShowDes and setShowDes follow the plain boolean pattern, so introspection
	 * reports a property named showDes.
	 */
	private boolean isShowDes;

	public String getPriceList() {
		return PriceList;
	}

	/**
	 * Like every setter here, it stores the argument exactly as given, with no null, empty or
	 * range check, so a null String or a negative number is kept and returned later.
	 */
	public void setPriceList(String priceList) {
		PriceList = priceList;
	}

	public double getTminPrice() {
		return TminPrice;
	}

	public void setTminPrice(double tminPrice) {
		TminPrice = tminPrice;
	}

	public int getPType() {
		return PType;
	}

	public void setPType(int pType) {
		PType = pType;
	}

	public int getMinBuyCount() {
		return MinBuyCount;
	}

	public void setMinBuyCount(int minBuyCount) {
		MinBuyCount = minBuyCount;
	}

	public String getGoodsCategory() {
		return GoodsCategory;
	}

	public void setGoodsCategory(String goodsCategory) {
		GoodsCategory = goodsCategory;
	}

	public String getGoodServer() {
		return GoodServer;
	}

	public void setGoodServer(String goodServer) {
		GoodServer = goodServer;
	}

	public String getQualityTime() {
		return QualityTime;
	}

	public void setQualityTime(String qualityTime) {
		QualityTime = qualityTime;
	}

	public String getPublishAddress() {
		return PublishAddress;
	}

	public void setPublishAddress(String publishAddress) {
		PublishAddress = publishAddress;
	}

	public String getProduceNum() {
		return ProduceNum;
	}

	public void setProduceNum(String produceNum) {
		ProduceNum = produceNum;
	}

	public int getPropertyType() {
		return PropertyType;
	}

	public void setPropertyType(int propertyType) {
		PropertyType = propertyType;
	}

	public String getPropertyName() {
		return PropertyName;
	}

	public void setPropertyName(String propertyName) {
		PropertyName = propertyName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getLotNumber() {
		return LotNumber;
	}

	public void setLotNumber(int lotNumber) {
		LotNumber = lotNumber;
	}

	public String getManufacturer() {
		return Manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		Manufacturer = manufacturer;
	}

	public double getPromotionPrice() {
		return PromotionPrice;
	}

	public void setPromotionPrice(double promotionPrice) {
		PromotionPrice = promotionPrice;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getRange() {
		return Range;
	}

	public void setRange(String range) {
		Range = range;
	}

	public String getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(String publishTime) {
		PublishTime = publishTime;
	}

	public int getActivityType() {
		return ActivityType;
	}

	public void setActivityType(int activityType) {
		ActivityType = activityType;
	}

	public double getActivityPrice() {
		return ActivityPrice;
	}

	public void setActivityPrice(double activityPrice) {
		ActivityPrice = activityPrice;
	}

	public int getActivitySales() {
		return ActivitySales;
	}

	public void setActivitySales(int activitySales) {
		ActivitySales = activitySales;
	}

	public int getActivityCount() {
		return ActivityCount;
	}

	public void setActivityCount(int activityCount) {
		ActivityCount = activityCount;
	}

	public String getGoodsID() {
		return GoodsID;
	}

	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}


	public String getHeadline() {
		return Headline;
	}

	public void setHeadline(String headline) {
		Headline = headline;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getSpecifications() {
		return Specifications;
	}

	public void setSpecifications(String specifications) {
		Specifications = specifications;
	}
	
	public String getSCount() {
		return SCount;
	}

	public void setSCount(String sCount) {
		SCount = sCount;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		Unit = unit;
	}
	
	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public String getServer() {
		return Server;
	}

	public void setServer(String server) {
		Server = server;
	}

	public String getRetailPrice() {
		return RetailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		RetailPrice = retailPrice;
	}

	public int getRebate() {
		return Rebate;
	}

	public void setRebate(int rebate) {
		Rebate = rebate;
	}

	public int getSales() {
		return Sales;
	}

	public void setSales(int sales) {
		Sales = sales;
	}
	public int getBrandID() {
		return BrandID;
	}

	public void setBrandID(int brandID) {
		BrandID = brandID;
	}
	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		Barcode = barcode;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getParameter() {
		return Parameter;
	}

	public void setParameter(String parameter) {
		Parameter = parameter;
	}

	
	
	public String getShopsID() {
		return ShopsID;
	}

	public void setShopsID(String shopsID) {
		ShopsID = shopsID;
	}
	
	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getOffShelfReason() {
		return OffShelfReason;
	}

	public void setOffShelfReason(String offShelfReason) {
		OffShelfReason = offShelfReason;
	}

	public int getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(int isCheck) {
		IsCheck = isCheck;
	}

	public boolean isIsHidden() {
		return IsHidden;
	}

	public void setIsHidden(boolean isHidden) {
		IsHidden = isHidden;
	}

	public int getSortWeight() {
		return SortWeight;
	}

	public void setSortWeight(int sortWeight) {
		SortWeight = sortWeight;
	}

	public int getPriceId() {
		return PriceId;
	}

	public void setPriceId(int priceId) {
		PriceId = priceId;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}

	public String getCatFlag() {
		return CatFlag;
	}

	public void setCatFlag(String catFlag) {
		CatFlag = catFlag;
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

	/**
	 * Returns false for a record whose flag was never set, since false is the boolean field
	 * default.
	 */
	public boolean isIsDel() {
		return IsDel;
	}

	public void setIsDel(boolean isDel) {
		IsDel = isDel;
	}

	public int getGoodHandleState() {
		return GoodHandleState;
	}

	public void setGoodHandleState(int goodHandleState) {
		GoodHandleState = goodHandleState;
	}

	public String getDeliveryArea() {
		return DeliveryArea;
	}

	public void setDeliveryArea(String deliveryArea) {
		DeliveryArea = deliveryArea;
	}

	public boolean isIsCashOnDelivery() {
		return IsCashOnDelivery;
	}

	public void setIsCashOnDelivery(boolean isCashOnDelivery) {
		IsCashOnDelivery = isCashOnDelivery;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public boolean isShowDes() {
		return isShowDes;
	}

	public void setShowDes(boolean isShowDes) {
		this.isShowDes = isShowDes;
	}
	
	
}
