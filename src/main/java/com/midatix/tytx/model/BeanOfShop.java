/*
 * Holds a shop's id, name and four int scores as private fields behind getter and setter pairs,
 * with no logic of its own.
 */
package com.midatix.tytx.model;

import java.io.Serializable;

public class BeanOfShop implements Serializable {
	
	/**
	 * Java serialization checks this value when reading stored streams, so changing it makes
	 * streams written with the old value fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8739149933821933759L;
	private int shopId;
	private String shopName;
	/**
	 * Scores are plain ints with no range enforced here, and unset ones read as 0.
	 */
	private int qualityScore;
	private int packageScore;
	private int creditScore;
	private int deliveryScore;
	
	
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getQualityScore() {
		return qualityScore;
	}
	public void setQualityScore(int qualityScore) {
		this.qualityScore = qualityScore;
	}
	public int getPackageScore() {
		return packageScore;
	}
	public void setPackageScore(int packageScore) {
		this.packageScore = packageScore;
	}
	public int getCreditScore() {
		return creditScore;
	}
	public void setCreditScore(int creditScore) {
		this.creditScore = creditScore;
	}
	public int getDeliveryScore() {
		return deliveryScore;
	}
	public void setDeliveryScore(int deliveryScore) {
		this.deliveryScore = deliveryScore;
	}
	
	
}
