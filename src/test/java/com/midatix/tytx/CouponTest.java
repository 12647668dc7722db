/*
 * Checks coupons across three screens: the my-coupons list with its unused, used and expired tabs,
 * the coupon chooser opened from the order confirmation, and the stored coupon and order after
 * paying. The confirmation page is built with an ActivityController kept by the test, so it can be
 * taken through pause and resume when the chooser closes and then show the discounted total.
 * couponNo and coupons read the list of the current tab.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midatix.tytx.views.activity.AcCartPage_;
import com.midatix.tytx.views.activity.AcChoosePayType_;
import com.midatix.tytx.views.activity.AcMyCoupon_;
import com.midatix.tytx.views.activity.AcOrderMakeSure_;
import com.midatix.tytx.views.activity.CouponActivity_;
import com.midatix.tytxz.R;

/** 优惠券: 我的优惠券 (未使用 / 已使用 / 已过期), 结算时选券, 用过的券不再可用. 种子: C0001 未用, C0002 已用, C0003 过期 */
public class CouponTest extends OrderTestBase {

	/** 我的优惠券当前列表的第 i 张券号 */
	static String couponNo(AcMyCoupon_ c, int i) {
		ListView lv = (ListView) c.findViewById(R.id.mcoupon_lv);
		return text(lv.getAdapter().getView(i, null, lv), R.id.mci_tv_number);
	}

	static int coupons(AcMyCoupon_ c) {
		ListView lv = (ListView) c.findViewById(R.id.mcoupon_lv);
		// A hidden list, or one without an adapter, counts as empty, so the check works before the
		// first load and on an empty tab.
		return lv.getVisibility() != View.VISIBLE || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	@Test
	public void myCouponsAreListedByStateAndExpiry() {
		login("demo", "shop2024");
		AcMyCoupon_ c = open(AcMyCoupon_.class, new Intent());
		// Each tab shows exactly one seeded coupon, so the number on the first row tells which tab
		// is showing.
		waitFor(() -> coupons(c) == 1 && couponNo(c, 0).equals("NO.C0001"));
		c.findViewById(R.id.mcoupon_ll_user).performClick();
		waitFor(() -> coupons(c) == 1 && couponNo(c, 0).equals("NO.C0002"));
		c.findViewById(R.id.mcoupon_ll_past).performClick();
		waitFor(() -> coupons(c) == 1 && couponNo(c, 0).equals("NO.C0003"));
	}

	@Test
	public void couponChosenAtCheckoutIsUsedUp() {
		putCart("1001", "1", 1); // 购物车 111.90, C0001 (满 100 减 10) 可用
		login("demo", "shop2024");
		AcCartPage_ cart = open(AcCartPage_.class, new Intent());
		// 111.90 is the oil's 59.90 plus the seeded beer's 52.00, which passes the coupon's 100
		// threshold.
		waitFor(() -> text(cart, R.id.id_total_realmoney).equals("¥111.90"));
		cart.findViewById(R.id.id_action_btn).performClick();
		// Built by hand rather than with open so that the controller is kept for the lifecycle
		// calls below.
		ActivityController<AcOrderMakeSure_> ctl = Robolectric
				.buildActivity(AcOrderMakeSure_.class, started(cart, AcOrderMakeSure_.class)).setup();
		AcOrderMakeSure_ sure = ctl.get();
		assertEquals(View.VISIBLE, sure.findViewById(R.id.oms_ll_coupon).getVisibility());
		sure.findViewById(R.id.oms_ll_coupon).performClick();
		CouponActivity_ choose = open(CouponActivity_.class, started(sure, CouponActivity_.class));
		ListView lv = (ListView) choose.findViewById(R.id.coupon_lv);
		View group = lv.getAdapter().getView(0, null, lv);
		// Coupons sit inside group rows; the first child of the first group is C0001.
		View first = ((ViewGroup) group.findViewById(R.id.couponl_ll_citem)).getChildAt(0);
		assertEquals("NO.C0001", text(first, R.id.cci_tv_NO));
		first.performClick();
		View back = choose.findViewById(R.id.head_btn_left);
		assertEquals(2, ((ViewGroup) back.getParent()).getChildCount()); // 标题栏只有返回和标题, 没有无用的按钮
		back.performClick();
		// Coming back from the chooser is replayed as a stop and restart, letting the confirmation
		// page take up the chosen coupon: 111.90 - 10 = 101.90.
		ctl.pause().stop().restart().start().resume();
		assertEquals("101.90", text(sure, R.id.id_total_realmoney));

		sure.findViewById(R.id.id_buy_immediately).performClick();
		// Buying asks for a choice in a dialog; its positive button goes on to the pay-type
		// screen.
		press(waitDialog("请选择"), AlertDialog.BUTTON_POSITIVE);
		Intent pay = started(sure, AcChoosePayType_.class);
		// The pay amount extra drops the trailing zero, while the stored order amount keeps two
		// decimals.
		assertEquals("101.9", pay.getStringExtra("payMoney"));
		JsonObject coupon = server.find("usercoupons", "CouponsID", "1");
		// State 2 marks the coupon as used, and OrderNumber ties it to the new order.
		assertEquals("2", coupon.get("state").getAsString());
		JsonObject o = server.find("orders", "OrderNumber", pay.getStringExtra("orderId"));
		assertEquals("101.90", o.get("SaleAmount").getAsString());
		assertEquals(coupon.get("OrderNumber").getAsString(), o.get("OrderNumber").getAsString());

		AcMyCoupon_ mine = open(AcMyCoupon_.class, new Intent());
		// With the only unused coupon spent, the unused tab shows its empty view.
		waitFor(() -> mine.findViewById(R.id.mcoupon_ll_nolist).getVisibility() == View.VISIBLE);
	}
}
