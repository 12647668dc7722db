/*
 * Keeps the logged-in user's profile together with local login settings. saveToUserInfo passes the
 * whole object to ShareUserInfoUtil, using the application context from CommBaseApplication. The
 * remember flag decides whether the password is kept: saveToUserInfo blanks it before saving
 * whenever isRemChecked is false, so set that flag before saving.
 */
package com.midatix.tytx.model;

import com.midatix.tytx.comm.CommBaseApplication;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录用户基本信息
 *
 */
public class BeanOfUserInfo implements Serializable {


	/**
	 * Java serialization checks this value when reading stored instances, and a new value makes it
	 * reject streams written before the change.
	 */
	private static final long serialVersionUID = 2356428707559489134L;
	private int UserID;
	private String LoginName;
	private String Email;
	private String Mobile;
	private String UserType;
	private int State;
	private int Score;
	private String RefuseReason;
	private String _Guid;
	private String LastLoginTime;
	private int OperID;
	private int SSID;
	private String SSName;
	private String SSPhone;
	private String SSDistriAreaID;
	private String userPass;
	private boolean isRemChecked;
	private String uid;
	private List<BeanOfMainCate> firstCateList;
	/**
	 * Starts as an empty HashMap, so entries can be added without a null check. setCollectMap then
	 * stores the caller's map itself, so later changes the caller makes to that map show through
	 * here.
	 */
	private Map<String, String> collectMap = new HashMap<>();
	
	//用户是否自动登录
	private boolean isAutoLogin;
	

	public List<BeanOfMainCate> getFirstCateList() {
		return firstCateList;
	}

	public void setFirstCateList(List<BeanOfMainCate> firstCateList) {
		this.firstCateList = firstCateList;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getRefuseReason() {
		return RefuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		RefuseReason = refuseReason;
	}

	public String get_Guid() {
		return _Guid;
	}

	public void set_Guid(String _Guid) {
		this._Guid = _Guid;
	}

	public String getLastLoginTime() {
		return LastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}

	public int getOperID() {
		return OperID;
	}

	public void setOperID(int operID) {
		OperID = operID;
	}

	public int getSSID() {
		return SSID;
	}

	public void setSSID(int sSID) {
		SSID = sSID;
	}

	public String getSSName() {
		return SSName;
	}

	public void setSSName(String sSName) {
		SSName = sSName;
	}

	public String getSSPhone() {
		return SSPhone;
	}

	public void setSSPhone(String sSPhone) {
		SSPhone = sSPhone;
	}

	public String getSSDistriAreaID() {
		return SSDistriAreaID;
	}

	public void setSSDistriAreaID(String sSDistriAreaID) {
		SSDistriAreaID = sSDistriAreaID;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public boolean isRemChecked() {
		return isRemChecked;
	}

	/**
	 * Set this before calling saveToUserInfo, which reads it to decide whether the password
	 * survives the save.
	 */
	public void setRemChecked(boolean isRemChecked) {
		this.isRemChecked = isRemChecked;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	
	public Map<String, String> getCollectMap() {
		return collectMap;
	}

	
	public void setCollectMap(Map<String, String> collectMap) {
		this.collectMap = collectMap;
	}

	/**
	 * Clears the password on this object itself, not on a copy, so after a save with isRemChecked
	 * false, getUserPass returns an empty string for the rest of this instance's life. The
	 * clearing runs before the save call so the storage step never receives the password.
	 */
	public void saveToUserInfo() {
		if (!isRemChecked) {
			userPass = "";
		}
		ShareUserInfoUtil.saveUserInfo(CommBaseApplication.getContext(), this);
	}
	
	public BeanOfUserInfo() {
		super();
	}
	
	
	/**
	 * Sets the password, remember flag and uid. Every other field keeps its default until its
	 * setter runs.
	 */
	public BeanOfUserInfo(String userId, String userPass, boolean isRemChecked, String uid) {
		super();
		this.userPass = userPass;
		this.isRemChecked = isRemChecked;
		this.uid = uid;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	
	
}
