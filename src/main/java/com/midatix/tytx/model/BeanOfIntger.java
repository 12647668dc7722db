/*
 * Read-only record for one points entry; the points amount is text and the time a raw string, both
 * left for the caller to parse.
 */
package com.midatix.tytx.model;

/**
 * 积分明细
 */
public class BeanOfIntger {
	private int CreditType;// 0注册获取，1交易获取，2取消订单，3兑换商品，4冻结积分
	private String CreditRecord;// 积分数
	private String OrderNumber;// 订单号
	private String GoodsName;// 兑换商品名称
	private String CreateTime;// 时间 /Date(毫秒)/

	public int getCreditType() {
		return CreditType;
	}

	public String getCreditRecord() {
		return CreditRecord;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
