/*
 * Payment tests start either from a full cart flow or from an unpaid order put straight into the
 * server. They then open the pay-choice screen with the order number and amount as extras. Balance
 * payment asks for a pay password. The tests check the resulting dialogs, toasts and started
 * screens, and read the user's money and the order's State back from the server to confirm what
 * changed. The demo user starts with a balance of 500.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.midatix.tytx.views.activity.AcChoosePayType_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitPay_;
import com.midatix.tytx.views.activity.AcOrderMakeSure_;
import com.midatix.tytx.views.activity.AcOrderPage_;
import com.midatix.tytx.views.activity.AcSetPayPass_;
import com.midatix.tytx.views.activity.AcWebView_;
import com.midatix.tytxz.R;

/** 支付: 余额支付 (支付密码, 余额不足), 网银支付替身 (只出账单, 订单仍未付), 待付款详情去支付 */
public class PayTest extends OrderTestBase {

	/** 选择支付界面, 如订单列表的 "去付款" 所开 */
	AcChoosePayType_ payScreen(String orderNumber, String money, String after) {
		AcChoosePayType_ pay = open(AcChoosePayType_.class,
				new Intent().putExtra("orderId", orderNumber).putExtra("payMoney", money));
		// The after-payment text is balance minus amount: 500 - 80 shows "￥420.00", while 600
		// exceeds 500 and shows "余额不足".
		waitFor(() -> text(pay, R.id.id_after_pay_money).equals(after));
		return pay;
	}

	/** 点 "使用余额支付", 输入支付密码并确定 */
	void payWithBalance(AcChoosePayType_ pay, String password) {
		click(pay, R.id.btn_use_pay);
		payPassword(password);
	}

	@Test
	public void addChangeCountSubmitAndPayByBalance() {
		login("demo", "shop2024");
		addGoods("1001");
		addGoods("1005");
		MainActivity_ main = open(MainActivity_.class, new Intent());
		main.findViewById(R.id.cart_tab).performClick();
		// The cart page exists only after the tab click and is filled once the cola line appears.
		waitFor(() -> cartPage(main) != null && line(cartPage(main), "可口可乐") != null);
		View page = cartPage(main);
		// 种子里的青岛啤酒 52.00 + 花生油 59.90 + 可乐 45.00
		waitFor(() -> text(page, R.id.id_total_money).equals("￥156.90"));
		View oil = line(page, "金龙鱼花生油");
		// Tapping "+" on the oil line raises its count from 1 to 2, adding another 59.90.
		oil.findViewById(R.id.id_add_img).performClick();
		// 青岛啤酒 52.00 + 花生油 2 x 59.90 + 可乐 45.00
		waitFor(() -> count("1001") == 2);
		waitFor(() -> text(page, R.id.id_total_money).equals("￥216.80"));
		assertEquals("x2", text(oil, R.id.id_goods_num));
		// The total is checked in three places: the cart page, the main screen and the real-money
		// text.
		waitFor(() -> text(main, R.id.id_main_total_money).equals("￥216.80"));
		waitFor(() -> text(page, R.id.id_total_realmoney).equals("¥216.80"));
		page.findViewById(R.id.id_action_btn).performClick();
		AcOrderMakeSure_ sure = open(AcOrderMakeSure_.class, started(main, AcOrderMakeSure_.class));
		sure.findViewById(R.id.id_buy_immediately).performClick();
		// The order is placed only after the "请选择" dialog is confirmed; that starts the pay-choice
		// screen.
		press(waitDialog("请选择"), AlertDialog.BUTTON_POSITIVE);
		Intent toPay = started(sure, AcChoosePayType_.class);
		// The orderId extra carries the order number, later matched against the order list.
		String number = toPay.getStringExtra("orderId");

		AcChoosePayType_ pay = open(AcChoosePayType_.class, toPay);
		// 500 - 216.80 = 283.20 is left after paying.
		waitFor(() -> text(pay, R.id.id_after_pay_money).equals("￥283.20"));
		assertEquals("￥500.00", text(pay, R.id.id_total_money));
		payWithBalance(pay, "123456");
		waitToast("支付成功");
		Intent paid = started(pay, AcOrderPage_.class);
		// Success opens the order page with state "9", and the server balance drops to 283.2.
		assertEquals("9", paid.getStringExtra("orderState"));
		assertEquals(283.2, money("101"), 0.001);

		AcOrderPage_ list = open(AcOrderPage_.class, paid);
		// Two orders show in that list, the new one first.
		waitOrders(list, 2);
		assertEquals("订单编号：" + number, text(item(list, 0), R.id.id_order_no));
		assertEquals("已付款", text(item(list, 0), R.id.id_order_state));
		assertEquals("￥216.80", text(item(list, 0), R.id.id_total_money));
	}

	@Test
	public void wrongPayPasswordIsRefused() {
		JsonObject o = unpaidOrder("101", "80.00");
		login("demo", "shop2024");
		AcChoosePayType_ pay = payScreen("202404010050", "80.00", "￥420.00");
		// 654321 differs from the 123456 accepted above, so payment is refused and balance and
		// State stay unchanged.
		payWithBalance(pay, "654321");
		AlertDialog failed = waitDialog("支付失败");
		assertEquals("支付密码错误", shadowOf(failed).getMessage().toString());
		assertEquals(500, money("101"), 0.001);
		assertEquals(8, o.get("State").getAsInt());
	}

	@Test
	public void shortBalanceIsRefused() {
		JsonObject o = unpaidOrder("101", "600.00");
		login("demo", "shop2024");
		AcChoosePayType_ pay = payScreen("202404010050", "600.00", "余额不足");
		// Clicked directly with no password step, because the short balance is refused before any
		// password is asked.
		pay.findViewById(R.id.btn_use_pay).performClick();
		AlertDialog d = waitDialog("余额不足");
		assertEquals("无法使用余额支付，请点击不使用余额支付按钮前往支付", shadowOf(d).getMessage().toString());
		assertEquals(500, money("101"), 0.001);
		assertEquals(8, o.get("State").getAsInt());
	}

	@Test
	public void withoutPayPasswordTheUserIsSentToSetOne() {
		// User 102 is given 100 so the order of 80 fits, and the screen shows ￥20.00.
		server.find("users", "uid", "102").addProperty("money", 100);
		JsonObject o = unpaidOrder("102", "80.00");
		login("newbie", "newbie88");
		AcChoosePayType_ pay = payScreen("202404010050", "80.00", "￥20.00");
		payWithBalance(pay, "123456");
		// Confirming the no-pay-password dialog starts the set-password screen; the order stays
		// unpaid.
		press(waitDialog("您还没有设置支付密码！"), AlertDialog.BUTTON_POSITIVE);
		started(pay, AcSetPayPass_.class);
		assertEquals(8, o.get("State").getAsInt());
	}

	@Test
	public void onlinePaymentOpensTheBillAndLeavesTheOrderUnpaid() {
		JsonObject o = unpaidOrder("101", "80.00");
		login("demo", "shop2024");
		AcChoosePayType_ pay = payScreen("202404010050", "80.00", "￥420.00");
		waitFor(() -> text(pay, R.id.id_pay_money).equals("￥80.00"));
		// Online payment only opens a web view with the bill; opening it changes neither State nor
		// the balance.
		pay.findViewById(R.id.id_choose_type).performClick();
		Intent web = started(pay, AcWebView_.class);
		assertEquals("在线支付", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").startsWith("http://mall.example/ShoppingCart/Pay?onlinid="));
		open(AcWebView_.class, web);
		assertEquals(8, o.get("State").getAsInt());
		assertEquals(500, money("101"), 0.001);
	}

	@Test
	public void waitPayDetailGoesToPaymentWithTheAmountDue() {
		JsonObject o = unpaidOrder("101", "80.00");
		// With NormalAmount 90 and SaleAmount 80, the pay intent must carry 80.00, the amount
		// after the discount.
		o.addProperty("NormalAmount", "90.00"); // 用券后应付 80
		login("demo", "shop2024");
		AcOrderPage_ list = open(AcOrderPage_.class, new Intent());
		// The unpaid filter leaves this order as the only one listed.
		list.findViewById(R.id.id_without_pay).performClick();
		waitOrders(list, 1);
		assertEquals("未付款", text(item(list, 0), R.id.id_order_state));
		AcOrderDetailWaitPay_ d = detail(list, 0, AcOrderDetailWaitPay_.class);
		assertEquals("订单编号：202404010050", text(d, R.id.id_order_no));
		assertEquals("x2", text(line(d, "可口可乐"), R.id.id_goods_num));
		d.findViewById(R.id.id_next_pay_col).performClick();
		Intent pay = started(d, AcChoosePayType_.class);
		assertEquals("202404010050", pay.getStringExtra("orderId"));
		assertEquals("80.00", pay.getStringExtra("payMoney"));
	}
}
