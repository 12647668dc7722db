/*
 * Holds cart, coupon and amount state in public static fields and has no methods, so every reader
 * and writer shares the same maps, lists and sums for the life of the process.
 */
package com.midatix.tytx.comm.util;

import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytx.model.BeanOfGift;
import com.midatix.tytx.model.BeanOfGoodsInCart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ShoppingCartManager {
	/** 购物车数据 */
	public static Map<String, BeanOfGoodsInCart> cartMap = new HashMap<String, BeanOfGoodsInCart>();
	
	/**
	 * BigDecimal is immutable, so a total changes only when a new value is assigned to the field.
	 */
	public static BigDecimal totalMoney=new BigDecimal(0);
	
	public static Map<String, List<BeanOfGoodsInCart>> cartMapForCate=new HashMap<String, List<BeanOfGoodsInCart>>();
	
	public static Map<String, List<BeanOfGoodsInCart>> selCartMap=new HashMap<String, List<BeanOfGoodsInCart>>();
	
	public static Map<String, String> deliverInfoMap=new HashMap<String, String>();
	
	public static BigDecimal OtotalMoney=new BigDecimal(0);
	
	/**可使用的礼品券*/
	public static Vector<BeanOfGift> giftFlist=new Vector<BeanOfGift>();
	/**可使用的优惠券*/
	public static Vector<BeanOfCoupon> OptCoupon=new Vector<BeanOfCoupon>();
	/**
	 * Like the other Vector fields, each call on it is synchronized, which is not true of the
	 * HashMap fields above.
	 */
	public static Vector<BeanOfCoupon> OptFCoupon=new Vector<BeanOfCoupon>();	
	/**用户所有优惠券和礼品券种类*/
	public static List<List<BeanOfCoupon>> UserCoupon=new ArrayList<List<BeanOfCoupon>>();
	/**现金券的金额*/
	public static BigDecimal cutdown=new BigDecimal(0);
	/**其他优惠的金额*/
    public static BigDecimal privilegcut=new BigDecimal(0);
	
}
