/*
 * Holds one user's account, login, shop, licence and password-change values as plain mutable
 * fields. Each field has a getter and setter pair that stores and returns the value with no checks
 * or conversion. Every field is a String except the int user level, so an unset text field reads
 * back as null and an unset level reads back as 0. Nothing in the class links one field to
 * another; callers fill and read whatever subset a screen or request needs.
 */
package com.midatix.tytx.model;

public class BeanOfUserMessageFull {
  /**
   * Field names start with a capital letter, so each setter can assign them directly without this;
   * the lower-case parameter names never shadow them.
   */
  private String UserID;
  private String SupermarketID;
  private String AuthID;
  private String UserName;
  private String Password;
  private String UserType;
  private String Proxy;//代理登陆
  private String State;
  private String OPTime;
  private String SupermarketName;
  private String ReceiptAddress;
  private String Linkman;
  private String Phone;
  
  //店铺地址
  private String ShopAddressCode;
  /**
   * Kept apart from the code field above and also from Address, ReceiptAddress and Area; the class
   * never merges or derives one from another.
   */
  private String ShopAddressDetail;
  
  private String AreaID;
  private String StreetCode;
  private String CategoryID;
  private String LicenceID;
  private String LicenceImg;
  private String IDCardImg;
  private String Referee;
  private String Address;
  private String Area;
  private String Telephone;
  /**
   * AffirmPwd, OldPassword, NewPassword and ConfirmPassword are stored as given; no method here
   * checks that a confirmation equals its password, so any such comparison is up to whoever fills
   * the bean.
   */
  private String AffirmPwd;
  /**
   * A String rather than a boolean, so whatever flag text the caller puts in is kept as is and
   * null means it was never set.
   */
  private String RememberMe;
  private String OldPassword;
  private String NewPassword;
  private String ConfirmPassword;
  
  private String LegalPerson;
  private String Range;
  /**
   * CategoryIDs sits beside the single CategoryID as one String; the class neither splits it nor
   * keeps it in step with CategoryID.
   */
  private String CategoryIDs;

  /**
   * As a primitive int it cannot be null, so a bean whose level was never set looks the same as
   * one set to 0.
   */
  private int UserLevel;//当前用户等级

  /**
   * This is the only field with a lower-case name, so its setter must write this.type, because the
   * parameter of the same name shadows it.
   */
  private String type;
  
  
public int getUserLevel() {
	return UserLevel;
}

public void setUserLevel(int userLevel) {
	UserLevel = userLevel;
}

public String getUserID() {
	return UserID;
}

public void setUserID(String userID) {
	UserID = userID;
}

public String getSupermarketID() {
	return SupermarketID;
}

public void setSupermarketID(String supermarketID) {
	SupermarketID = supermarketID;
}

public String getAuthID() {
	return AuthID;
}

public void setAuthID(String authID) {
	AuthID = authID;
}

public String getUserName() {
	return UserName;
}

public void setUserName(String userName) {
	UserName = userName;
}

public String getPassword() {
	return Password;
}

public void setPassword(String password) {
	Password = password;
}

public String getUserType() {
	return UserType;
}

public void setUserType(String userType) {
	UserType = userType;
}

public String getState() {
	return State;
}

public void setState(String state) {
	State = state;
}

public String getOPTime() {
	return OPTime;
}

/**
 * The parameter is spelled oPTime only to differ from the field OPTime; the assignment still
 * targets the field.
 */
public void setOPTime(String oPTime) {
	OPTime = oPTime;
}

public String getSupermarketName() {
	return SupermarketName;
}

public void setSupermarketName(String supermarketName) {
	SupermarketName = supermarketName;
}

public String getReceiptAddress() {
	return ReceiptAddress;
}

public void setReceiptAddress(String receiptAddress) {
	ReceiptAddress = receiptAddress;
}

public String getLinkman() {
	return Linkman;
}

public void setLinkman(String linkman) {
	Linkman = linkman;
}

public String getPhone() {
	return Phone;
}

public void setPhone(String phone) {
	Phone = phone;
}

public String getAreaID() {
	return AreaID;
}

public void setAreaID(String areaID) {
	AreaID = areaID;
}

public String getStreetCode() {
	return StreetCode;
}

public void setStreetCode(String streetCode) {
	StreetCode = streetCode;
}

public String getCategoryID() {
	return CategoryID;
}

public void setCategoryID(String categoryID) {
	CategoryID = categoryID;
}

public String getLicenceID() {
	return LicenceID;
}

public void setLicenceID(String licenceID) {
	LicenceID = licenceID;
}

public String getLicenceImg() {
	return LicenceImg;
}

public void setLicenceImg(String licenceImg) {
	LicenceImg = licenceImg;
}

public String getIDCardImg() {
	return IDCardImg;
}

public void setIDCardImg(String iDCardImg) {
	IDCardImg = iDCardImg;
}

public String getReferee() {
	return Referee;
}

public void setReferee(String referee) {
	Referee = referee;
}

public String getAddress() {
	return Address;
}

public void setAddress(String address) {
	Address = address;
}

public String getArea() {
	return Area;
}

public void setArea(String area) {
	Area = area;
}

public String getTelephone() {
	return Telephone;
}

public void setTelephone(String telephone) {
	Telephone = telephone;
}

public String getAffirmPwd() {
	return AffirmPwd;
}

public void setAffirmPwd(String affirmPwd) {
	AffirmPwd = affirmPwd;
}

public String getRememberMe() {
	return RememberMe;
}

public void setRememberMe(String rememberMe) {
	RememberMe = rememberMe;
}

public String getOldPassword() {
	return OldPassword;
}

public void setOldPassword(String oldPassword) {
	OldPassword = oldPassword;
}

public String getNewPassword() {
	return NewPassword;
}

public void setNewPassword(String newPassword) {
	NewPassword = newPassword;
}

public String getConfirmPassword() {
	return ConfirmPassword;
}

public void setConfirmPassword(String confirmPassword) {
	ConfirmPassword = confirmPassword;
}

public String getLegalPerson() {
	return LegalPerson;
}

public void setLegalPerson(String legalPerson) {
	LegalPerson = legalPerson;
}

public String getProxy() {
	return Proxy;
}

public void setProxy(String proxy) {
	Proxy = proxy;
}

public String getRange() {
	return Range;
}

public void setRange(String range) {
	Range = range;
}

public String getCategoryIDs() {
	return CategoryIDs;
}

public void setCategoryIDs(String categoryIDs) {
	CategoryIDs = categoryIDs;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
  
}
