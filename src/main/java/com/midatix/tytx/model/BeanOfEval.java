/*
 * Holds one evaluation of an ordered product: order, product, user and shop ids, the evaluation
 * text and time, several rating fields, reply data and two flags. Every field is a private String
 * with a plain getter and setter, so ratings and flags are stored as text with no parsing or range
 * check.
 */
package com.midatix.tytx.model;

public class BeanOfEval {
	private String OrderNumber;
	private String ProductID;
	private String UserID;
	private String UserName;
	private String SSID;
	private String Evaluationtxt;
	private String EvaluationTime;
	private String Quality;
	/**
	 * A field may be named Package because identifiers are case-sensitive and only the lowercase
	 * package is reserved.
	 */
	private String Package;
	private String credibility;
	private String DeliverySpeed;
	/**
	 * ReplyID, Reply and ReplyTime are set independently; nothing ties a reply to having a
	 * ReplyTime.
	 */
	private String ReplyID;
	private String Reply;
	private String ReplyTime;
	private String Whether;
	/**
	 * Delete is a String, so a flag value here is whatever text was set, and null when never set.
	 */
	private String Delete;
	public String getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}
	public String getProductID() {
		return ProductID;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getSSID() {
		return SSID;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}
	public String getEvaluationtxt() {
		return Evaluationtxt;
	}
	public void setEvaluationtxt(String evaluationtxt) {
		Evaluationtxt = evaluationtxt;
	}
	public String getEvaluationTime() {
		return EvaluationTime;
	}
	public void setEvaluationTime(String evaluationTime) {
		EvaluationTime = evaluationTime;
	}
	public String getQuality() {
		return Quality;
	}
	public void setQuality(String quality) {
		Quality = quality;
	}
	public String getPackage() {
		return Package;
	}
	/**
	 * The parameter is named pkg because package is a Java keyword and cannot be used as an
	 * identifier.
	 */
	public void setPackage(String pkg) {
		Package = pkg;
	}
	public String getCredibility() {
		return credibility;
	}
	public void setCredibility(String credibility) {
		this.credibility = credibility;
	}
	public String getDeliverySpeed() {
		return DeliverySpeed;
	}
	public void setDeliverySpeed(String deliverySpeed) {
		DeliverySpeed = deliverySpeed;
	}
	public String getReplyID() {
		return ReplyID;
	}
	public void setReplyID(String replyID) {
		ReplyID = replyID;
	}
	public String getReply() {
		return Reply;
	}
	public void setReply(String reply) {
		Reply = reply;
	}
	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public String getWhether() {
		return Whether;
	}
	public void setWhether(String whether) {
		Whether = whether;
	}
	public String getDelete() {
		return Delete;
	}
	public void setDelete(String delete) {
		Delete = delete;
	}
	
}
