/*
 * Checks two util helpers under Robolectric. IDCard.IDCardValidate returns an empty string for an
 * accepted number and a non-empty message otherwise. CombinationParams.reString writes rows of
 * objects as a JSON array of string arrays.
 */
package com.midatix.tytx.comm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份证号校验, 组合参数的编码
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void idCardWithRightCheckDigitPassesWrongOneFails() throws Exception {
		// The check digit X is accepted in either case.
		assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
		assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
		// Changing only the check digit to 1 gives a message, and so does a 16-character number.
		assertTrue(IDCard.IDCardValidate("110105194912310021").length() > 0);
		assertTrue(IDCard.IDCardValidate("1101051949123100").length() > 0);
	}

	@Test
	public void cartGoodsInfoIsArrayOfStringArrays() throws Exception {
		// 如购物车 (CartPage, AcCartPage): {商品ID, 数量, 店铺ID}
		List<Object[]> strlite = new ArrayList<Object[]>();
		strlite.add(new Object[] { "12", 3, "5" });
		// The int 3 comes out as "3" and the null shop id as an empty string; an empty list gives
		// [].
		strlite.add(new Object[] { "13", 1, null });
		String s = CombinationParams.reString(strlite);

		assertEquals("[[\"12\",\"3\",\"5\"],[\"13\",\"1\",\"\"]]", s);
		JSONArray rows = new JSONArray(s);
		assertEquals(2, rows.length());
		assertEquals("3", rows.getJSONArray(0).getString(1));
		// 没有优惠券时 (AcOrderMakeSure)
		assertEquals("[]", CombinationParams.reString(new ArrayList<Object[]>()));
	}
}
