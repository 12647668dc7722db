package com.midatix.tytx.config;

/**
 * 常用的静态字段
 * 
 */
public class StaticField {

	/*
	 * 公用的====================================================
	 */
	// 只更新指定数据并且通知
	public static final String COMM_DATA_CHANGE = "dataChange";

	// 只更新指定数据并且不通知
	public static final String ONLY_DATA_CHANGE = "onlyDataChange";

	// 关闭页面以上的所有页面
	public static final String COMM_FINISH = "finish";

	// 支付成功通知
	public static final String PAY_SUC = "pay_suc";

	// 支付成功后更新数据，通知跳转
	public static final String PAY_OFF_SUC = "pay_off_suc";

	// 重新读取购物车信息
	public static final String RELOAD_CART = "reload_cart";

	// 读取商品分类信息
	public static final String RELOAD_CATE = "reload_cate";

	// 接收数量改变发送的广播
	public static final String NUM_CHANGE = "num_change";

	// 用户信息失效，跳转登录
	public static final String APP_OUT_TO_LOGIN = "outToLogin";

	// 刷新配送信息
	public static final String Deliver_INFO_CHANGE = "deliverInfoChange";

	// 重新修改银行卡信息接收
	public static final String SELECT_BANCK = "select_banck";
}
