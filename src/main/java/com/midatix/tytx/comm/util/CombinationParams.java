package com.midatix.tytx.comm.util;

import org.json.JSONArray;

import java.util.List;

/**
 * 把多组值拼成一个请求参数.
 * 格式: JSON 数组的数组, 每组一个内层数组, 每个值都写成字符串 (null 写成 ""), 如
 * 购物车 GoodsInfo: [["商品ID","数量","店铺ID"],...]
 * 套餐 Info: [["用户ID","商品ID","数量","店铺ID"],...]
 * 赠品 PremGoodcs: [["活动ID","商品ID","数量","店铺ID"],...]
 * 优惠券 Coupons: [["优惠券ID"],...]
 * 空列表为 "[]".
 */
public class CombinationParams {

	public static String reString(List<Object[]> list) {
		JSONArray rows = new JSONArray();
		if (list != null) {
			for (Object[] values : list) {
				JSONArray row = new JSONArray();
				if (values != null) {
					for (Object value : values) {
						row.put(value == null ? "" : String.valueOf(value));
					}
				}
				rows.put(row);
			}
		}
		return rows.toString();
	}
}
