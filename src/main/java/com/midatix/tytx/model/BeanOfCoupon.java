/*
 * Holds one coupon record: scope fields, amount fields (Conditions, Basic, Min, Max, value),
 * codes, state, channel, people and time strings. Every field is public and each getter and setter
 * only reads or writes its field, so there is no derived value or validation. Int fields default
 * to 0 and string fields to null.
 */
package com.midatix.tytx.model;

public class BeanOfCoupon {
	public int CouponsID;
	public int CouponsType;
	public int CouponsRange;
	public int CouponsRangeID;
	/**
	 * Range and RangeID are separate fields from CouponsRange and CouponsRangeID; setting one pair
	 * leaves the other unchanged.
	 */
	public int Range;
	public int RangeID;
	public int Conditions;
	public int Basic;
	/**
	 * Min and Max are stored independently; nothing here orders them or compares them with value.
	 */
	public int Min;
	public int Max;
	/**
	 * Payment is held as text rather than as a numeric code.
	 */
	public String Payment;
	public int value;
	public String CouponsNo;
	public String CouponsCode;
	/**
	 * state and channel start lowercase, unlike most fields here. The getters getState and
	 * getChannel map onto them, while direct field access must use the lowercase names.
	 */
	public String state;
	public String channel;
	//券申请人
	public int userid;
		public String CreateTime;
		
		//券发布者
	public String Publisher;
	public String UpdateTime;
	/**
	 * StartTime, EndTime and the other time fields are plain strings. No date format is parsed or
	 * enforced, so comparing them depends on the format that callers store.
	 */
	public String StartTime;
	public String EndTime;
	/**
	 * Effective is an int held separately from the time window; it is not computed from StartTime
	 * or EndTime.
	 */
	public int Effective;
	public String Remarks;

	public int getCouponsID() {
		return CouponsID;
	}

	public void setCouponsID(int couponsID) {
		CouponsID = couponsID;
	}

	public int getCouponsType() {
		return CouponsType;
	}

	public void setCouponsType(int couponsType) {
		CouponsType = couponsType;
	}

	public int getCouponsRange() {
		return CouponsRange;
	}

	public void setCouponsRange(int couponsRange) {
		CouponsRange = couponsRange;
	}

	public int getCouponsRangeID() {
		return CouponsRangeID;
	}

	public void setCouponsRangeID(int couponsRangeID) {
		CouponsRangeID = couponsRangeID;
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

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getCouponsNo() {
		return CouponsNo;
	}

	public void setCouponsNo(String couponsNo) {
		CouponsNo = couponsNo;
	}

	public String getCouponsCode() {
		return CouponsCode;
	}

	public void setCouponsCode(String couponsCode) {
		CouponsCode = couponsCode;
	}

	//审核状态
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	//获取渠道
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
	//券创建时间
	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	//券发布者
	public String getPublisher() {
		return Publisher;
	}

	public void setPublisher(String publisher) {
		Publisher = publisher;
	}
	//券审核时间
	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
//	券有效时间起
	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
//	券有效时间止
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

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

}
