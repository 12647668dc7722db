/*
 * Read-only record for one goods line of an order; being serializable lets it travel inside
 * BeanOfOrder's goods list when that order is serialized.
 */
package com.midatix.tytx.model;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class BeanOfGoodsInOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private String GoodsID;// 商品编号
	private String Title;// 商品名称
	private String Specifications;// 规格
	private String Image;// 商品图片
	private String Price;// 单价
	private String SumPrice;// 小计金额
	private String Count;// 购买数量
	private String SCount;// 规格数量
	private int ISEvaluation;// 是否已评价，0：未评价

	public String getGoodsID() {
		return GoodsID;
	}

	public String getTitle() {
		return Title;
	}

	public String getSpecifications() {
		return Specifications;
	}

	public String getImage() {
		return Image;
	}

	public String getPrice() {
		return Price;
	}

	/**
	 * Amounts and counts are strings, so arithmetic on them needs parsing first.
	 */
	public String getSumPrice() {
		return SumPrice;
	}

	public String getCount() {
		return Count;
	}

	public String getSCount() {
		return SCount;
	}

	public int getISEvaluation() {
		return ISEvaluation;
	}
}
