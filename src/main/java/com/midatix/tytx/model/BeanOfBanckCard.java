/*
 * Holds one bank card record as String fields with plain accessors, and implements Serializable so
 * instances can be written by Java object serialization. Every field, including identifiers and
 * numbers, is text, so leading zeros in a card or ID number are kept exactly as set.
 */
package com.midatix.tytx.model;

import java.io.Serializable;

public class BeanOfBanckCard implements Serializable {

	/**
	 * The version is fixed at 1L, so it stays the same when fields change and Java serialization
	 * does not reject older serialized forms on a version mismatch.
	 */
	private static final long serialVersionUID = 1L;

	private String Name;
	/**
	 * 银行卡编号
	 */
	private String BankCardID;
	/**
	 * 银行卡号
	 */
	private String BankCardNumber;
	private String DepositBank;
	private String IDCardNumber;
	private String Bank;
	private String Area;
	private String UserID;
	
	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}
	
	public String getBank() {
		return Bank;
	}

	public void setBank(String bank) {
		Bank = bank;
	}
	
	public String getDepositBank() {
		return DepositBank;
	}

	public void setDepositBank(String depositBank) {
		DepositBank = depositBank;
	}
	
	public String getBankCardID() {
		return BankCardID;
	}

	public void setBankCardID(String bankCardID) {
		BankCardID = bankCardID;
	}
	
	public String getBankCardNumber() {
		return BankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		BankCardNumber = bankCardNumber;
	}
	
	public String getIDCardNumber() {
		return IDCardNumber;
	}

	public void setIDCardNumber(String iDCardNumber) {
		IDCardNumber = iDCardNumber;
	}
	
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
