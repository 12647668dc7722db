/*
 * Carries one activity rule record as public fields, each also reachable through a getter and
 * setter pair. Because the fields are public, code can read or write them directly without the
 * accessors, and both routes reach the same storage. No method computes anything: times stay as
 * Strings and numeric codes as ints, so any meaning, comparison or parsing happens in the code
 * that uses the record.
 */
package com.midatix.tytx.model;

public class BeanOfPreActList_Diff {

	public int ActivityID; // （商城）活动记录
	public int ActivityType;// （商城）活动类型
	public int GoodsType;// （商城）商品库类型
	public int GoodsTypeID; // （商城）商品类型
	public int Range;// （商城）适用范围
	public int RangeID;// （商城）适用范围标识
	public int Conditions;// （商城）支付方式
	public int Basic;// （商城）目标类型
	/**
	 * Min and Max are set independently and neither setter reads the other, so the record keeps
	 * whatever pair it is given, e.g. Min 50 with Max 10. Any ordering rule must be applied by the
	 * caller.
	 */
	public int Min;
	public int Max;
	public String Payment;
	public int PaymentType;
	/**
	 * The only field with a lowercase name. setValue assigns through this.value because its
	 * parameter has the same name and would otherwise shadow the field.
	 */
	public int value;
	public int GoodsID;
	
	public String CreateTime;
	public String Publisher;
	public String UpdateTime;
	/**
	 * Start and end times are Strings, not dates, so ordering them needs parsing. Comparing the
	 * raw text gives the right order only when both use the same fixed-width format.
	 */
	public String StartTime;
	public String EndTime;
	public int Effective;
	public String First_UserID;
	public String Remarks;
	
	
	
	public int getActivityID() {
		return ActivityID;
	}



	public void setActivityID(int activityID) {
		ActivityID = activityID;
	}



	public int getActivityType() {
		return ActivityType;
	}



	public void setActivityType(int activityType) {
		ActivityType = activityType;
	}



	public int getGoodsType() {
		return GoodsType;
	}



	public void setGoodsType(int goodsType) {
		GoodsType = goodsType;
	}



	public int getGoodsTypeID() {
		return GoodsTypeID;
	}



	public void setGoodsTypeID(int goodsTypeID) {
		GoodsTypeID = goodsTypeID;
	}



	public int getRange() {
		return Range;
	}



	public void setRange(int range) {
		Range = range;
	}



	public int getRangeID() {
		return RangeID;
	}



	public void setRangeID(int rangeID) {
		RangeID = rangeID;
	}



	public int getConditions() {
		return Conditions;
	}



	public void setConditions(int conditions) {
		Conditions = conditions;
	}



	public int getBasic() {
		return Basic;
	}



	public void setBasic(int basic) {
		Basic = basic;
	}



	public int getMin() {
		return Min;
	}



	public void setMin(int min) {
		Min = min;
	}



	public int getMax() {
		return Max;
	}



	public void setMax(int max) {
		Max = max;
	}



	public String getPayment() {
		return Payment;
	}



	public void setPayment(String payment) {
		Payment = payment;
	}



	public int getPaymentType() {
		return PaymentType;
	}



	public void setPaymentType(int paymentType) {
		PaymentType = paymentType;
	}



	public int getValue() {
		return value;
	}



	public void setValue(int value) {
		this.value = value;
	}



	public int getGoodsID() {
		return GoodsID;
	}



	public void setGoodsID(int goodsID) {
		GoodsID = goodsID;
	}



	public String getCreateTime() {
		return CreateTime;
	}



	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}



	public String getPublisher() {
		return Publisher;
	}



	public void setPublisher(String publisher) {
		Publisher = publisher;
	}



	public String getUpdateTime() {
		return UpdateTime;
	}



	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}



	public String getStartTime() {
		return StartTime;
	}



	public void setStartTime(String startTime) {
		StartTime = startTime;
	}



	public String getEndTime() {
		return EndTime;
	}



	public void setEndTime(String endTime) {
		EndTime = endTime;
	}



	public int getEffective() {
		return Effective;
	}



	public void setEffective(int effective) {
		Effective = effective;
	}



	public String getFirst_UserID() {
		return First_UserID;
	}



	public void setFirst_UserID(String first_UserID) {
		First_UserID = first_UserID;
	}



	public String getRemarks() {
		return Remarks;
	}



	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

}
