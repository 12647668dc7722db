/*
 * Holds one order as read from the server, with a getter for each field and no setters or value
 * constructor. Times stay raw strings in the /Date(ms)/ form noted on each field, and amounts stay
 * strings, so callers parse them. The goods list is not part of the order record; it starts empty
 * and is filled by a separate request.
 */
package com.midatix.tytx.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class BeanOfOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ID;// 订单记录编号
	private String OrderNumber;// 订单编号
	private String ShopName;// 店铺名称
	private int State;// 订单状态
	private String CreateTime;// 下单时间 /Date(毫秒)/
	private String SendTime;// 发货时间 /Date(毫秒)/
	private String PayTime;// 付款时间 /Date(毫秒)/, 付款后才有
	private String CloseTime;// 关闭时间 /Date(毫秒)/
	private String DealTime;// 完成时间 /Date(毫秒)/
	private String NormalAmount;// 订单金额
	private String SaleAmount;// 应付金额
	private String Remark;// 备注
	private String[] DiscountInfo;// 优惠详情
	private String[] UnionOrderNumbers;// 合并的订单编号
	// 订单内商品，另行请求获取
	private List<BeanOfGoodsInOrder> goodsList = new ArrayList<BeanOfGoodsInOrder>();

	public String getID() {
		return ID;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public String getShopName() {
		return ShopName;
	}

	public int getState() {
		return State;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getSendTime() {
		return SendTime;
	}

	public String getPayTime() {
		return PayTime;
	}

	public String getCloseTime() {
		return CloseTime;
	}

	public String getDealTime() {
		return DealTime;
	}

	public String getNormalAmount() {
		return NormalAmount;
	}

	public String getSaleAmount() {
		return SaleAmount;
	}

	public String getRemark() {
		return Remark;
	}

	public String[] getDiscountInfo() {
		return DiscountInfo;
	}

	public String[] getUnionOrderNumbers() {
		return UnionOrderNumbers;
	}

	/**
	 * Returns the live list, not a copy, so goods a caller adds to it stay on this order.
	 */
	public List<BeanOfGoodsInOrder> getGoodsList() {
		return goodsList;
	}
}
