/*
 * Walks the order flow through the app screens against the server's orders, goods, cart and coupon
 * tables: checkout and submit, lists by state, search, detail screens, cancel, confirm receipt,
 * refuse, comment and buy again. checkout fills the cart and drives the confirm screen up to the
 * buy button, leaving the payment choice to each test; refuse, comment and doneDetail likewise
 * open a screen and leave the last steps to the caller. Several tests change server JSON objects
 * before logging in to set a state, such as an unpaid order, and assertions read those same
 * objects afterwards.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midatix.tytx.model.BeanOfEval;
import com.midatix.tytx.views.activity.AcCartPage_;
import com.midatix.tytx.views.activity.AcChoosePayType_;
import com.midatix.tytx.views.activity.AcCommentList_;
import com.midatix.tytx.views.activity.AcDesAcceptSubmit_;
import com.midatix.tytx.views.activity.AcDesAcceptWaitSure_;
import com.midatix.tytx.views.activity.AcOrderComment_;
import com.midatix.tytx.views.activity.AcOrderDetailTradeClose_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitComm_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitRec_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitSure_;
import com.midatix.tytx.views.activity.AcOrderMakeSure_;
import com.midatix.tytx.views.activity.AcOrderPage_;
import com.midatix.tytx.views.activity.AcSearchOrder_;
import com.midatix.tytx.views.fragment.OrderPage;
import com.midatix.tytxz.R;

/**
 * 下单与订单: 确认订单并提交 (在线支付 / 货到付款), 按状态列出与搜索, 详情, 取消, 确认收货, 拒收, 评价, 再次购买.
 * 种子订单 (demo): 1 交易完成 (花生油已评, 鸡精未评), 2 已发货 (五常大米, 三全水饺), 3 已付款 (可口可乐).
 */
public class OrderTest extends OrderTestBase {

	/** 从购物车结算到确认订单界面 (购物车: 青岛啤酒 52.00 + 花生油 59.90) */
	AcOrderMakeSure_ checkout() {
		// One unit of goods 1001 is added before login, so the cart shown holds the two lines
		// whose total is awaited below.
		putCart("1001", "1", 1);
		login("demo", "shop2024");
		AcCartPage_ cart = open(AcCartPage_.class, new Intent());
		// Waits for the cart to load: 52.00 + 59.90 = 111.90.
		waitFor(() -> text(cart, R.id.id_total_realmoney).equals("¥111.90"));
		cart.findViewById(R.id.id_action_btn).performClick();
		AcOrderMakeSure_ sure = open(AcOrderMakeSure_.class, started(cart, AcOrderMakeSure_.class));
		// The confirm screen shows a full-width yuan sign while the cart shows ¥, so the expected
		// strings differ.
		assertEquals("￥111.90", text(sure, R.id.id_total_money));
		assertEquals("x1", text(line(sure, "金龙鱼花生油"), R.id.id_goods_num));
		type(sure, R.id.id_remark, "放门口");
		// Buying brings up the payment-choice dialog, which callers answer.
		sure.findViewById(R.id.id_buy_immediately).performClick();
		return sure;
	}

	/** 服务器上 demo 最新的一张订单 */
	JsonObject newest() {
		// Keeps the last row seen, so it returns the most recently added order, or null on an
		// empty table.
		JsonObject last = null;
		for (JsonElement e : server.table("orders")) {
			last = e.getAsJsonObject();
		}
		return last;
	}

	@Test
	public void submitForOnlinePaymentStoresTheOrderAndClearsTheLines() {
		AcOrderMakeSure_ sure = checkout();
		press(waitDialog("请选择"), AlertDialog.BUTTON_POSITIVE); // 在线支付
		Intent pay = started(sure, AcChoosePayType_.class);
		JsonObject o = newest();
		assertEquals(o.get("OrderNumber").getAsString(), pay.getStringExtra("orderId"));
		// The payment screen gets the amount as "111.9" while the stored SaleAmount keeps two
		// decimals.
		assertEquals("111.9", pay.getStringExtra("payMoney"));
		// An online-payment order is stored with State 8; cash on delivery gives State 0 in the
		// next test.
		assertEquals(8, o.get("State").getAsInt());
		assertEquals("111.90", o.get("SaleAmount").getAsString());
		assertEquals("放门口", o.get("Remark").getAsString());
		assertEquals("张三", o.get("RecName").getAsString());
		assertEquals("天河路100号", o.get("RecAdd").getAsString());
		assertEquals(2, o.getAsJsonArray("goodsList").size());
		// Both submitted lines leave the cart.
		assertNull(cart("1001"));
		assertNull(cart("1006"));
	}

	@Test
	public void submitForCashOnDeliveryGoesToTheOrderList() {
		AcOrderMakeSure_ sure = checkout();
		press(waitDialog("请选择"), AlertDialog.BUTTON_NEGATIVE); // 货到付款
		press(waitDialog("下单成功"), AlertDialog.BUTTON_NEGATIVE);
		Intent list = started(sure, AcOrderPage_.class);
		// The list opens on state "0", the order's stored State, shown as 已提交.
		assertEquals("0", list.getStringExtra("orderState"));
		JsonObject o = newest();
		assertEquals(0, o.get("State").getAsInt());
		assertEquals(2, o.get("PayType").getAsInt());
		AcOrderPage_ page = open(AcOrderPage_.class, list);
		waitOrders(page, 1);
		assertEquals("已提交", text(item(page, 0), R.id.id_order_state));
	}

	@Test
	public void cashOnDeliveryIsNotOfferedForGoodsThatRefuseIt() {
		server.find("goods", "GoodsID", "1001").addProperty("IsCashOnDelivery", false);
		checkout();
		// The cash-on-delivery button is hidden, not just disabled.
		assertEquals(View.GONE, waitDialog("请选择").getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void orderTabListsByStateAndSearchFindsByGoodsName() {
		login("demo", "shop2024");
		MainActivity_ main = open(MainActivity_.class, new Intent());
		main.findViewById(R.id.order_tab).performClick();
		View[] tab = new View[1];
		// Polls the fragment manager until an OrderPage has a view; the one-element array carries
		// it out of the lambda.
		waitFor(() -> {
			for (Fragment f : main.getFragmentManager().getFragments()) {
				if (f instanceof OrderPage && f.getView() != null) {
					tab[0] = f.getView();
				}
			}
			return tab[0] != null;
		});
		tab[0].findViewById(R.id.id_pay_over).performClick();
		waitOrders(tab[0], 1);
		View paid = item(tab[0], 0);
		assertEquals("订单编号：202403150003", text(paid, R.id.id_order_no));
		assertEquals("已付款", text(paid, R.id.id_order_state));
		assertEquals("￥85.00", text(paid, R.id.id_total_money));
		assertEquals("共2件商品", text(paid, R.id.id_total_count));

		AcSearchOrder_ search = open(AcSearchOrder_.class, new Intent());
		type(search, R.id.id_search_text, "水饺");
		search.findViewById(R.id.id_search).performClick();
		waitOrders(search, 1);
		assertEquals("订单编号：202403120002", text(item(search, 0), R.id.id_order_no));
		// Searching by a goods name finds the order holding it and shows that line's quantity.
		assertEquals("x2", text(line(item(search, 0), "三全水饺"), R.id.id_goods_num));
	}

	@Test
	public void unpaidOrderIsCancelledAndItsCouponReturned() {
		JsonObject o = unpaidOrder("101", "80.00");
		// Coupon 1 is marked as used by this order (state "2"), so cancelling can be checked to
		// return it (state "1").
		o.getAsJsonArray("Coupons").add(1);
		JsonObject coupon = server.find("usercoupons", "CouponsID", "1");
		coupon.addProperty("state", "2");
		coupon.addProperty("OrderNumber", "202404010050");
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent());
		page.findViewById(R.id.id_without_pay).performClick();
		waitOrders(page, 1);
		item(page, 0).findViewById(R.id.id_buy_cancel_btn).performClick();
		press(waitDialog("取消订单"), AlertDialog.BUTTON_NEGATIVE);
		waitToast("取消成功");
		// Cancelling stores State 5.
		assertEquals(5, o.get("State").getAsInt());
		assertEquals("1", coupon.get("state").getAsString());
		// The unpaid list is empty after the cancel.
		waitOrders(page, 0);

		page.findViewById(R.id.id_canceled).performClick();
		waitOrders(page, 1);
		AcOrderDetailTradeClose_ closed = detail(page, 0, AcOrderDetailTradeClose_.class);
		assertEquals("订单编号：202404010050", text(closed, R.id.id_order_no));
		// shownTime formats the stored time the way the screen does.
		assertEquals("关闭时间：" + shownTime(o, "CloseTime"), text(closed, R.id.id_order_closetime));
		assertEquals("x2", text(line(closed, "可口可乐"), R.id.id_goods_num));
		closed.findViewById(R.id.id_next_back_col).performClick(); // 再来一单
		waitToast("下单成功");
		// Ordering again puts the order's quantity, two, back in the cart.
		assertEquals(2, count("1005"));
	}

	@Test
	public void paidOrderCannotBeCancelled() {
		order("3").addProperty("State", 1); // 商家已确认的已付订单
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent().putExtra("orderState", "1"));
		waitOrders(page, 1);
		item(page, 0).findViewById(R.id.id_buy_cancel_btn).performClick();
		press(waitDialog("取消订单"), AlertDialog.BUTTON_NEGATIVE);
		AlertDialog failed = waitDialog("失败");
		assertEquals("订单已付款或已发货，不能取消", shadowOf(failed).getMessage().toString());
		// The refused cancel leaves State 1 untouched.
		assertEquals(1, order("3").get("State").getAsInt());
	}

	@Test
	public void cashOnDeliveryOrderIsCancelledFromItsDetail() {
		JsonObject o = unpaidOrder("101", "90.00");
		// State 0 with PayType 2 is what a cash-on-delivery submit stores, as the earlier submit
		// test shows.
		o.addProperty("State", 0);
		o.addProperty("PayType", 2);
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent().putExtra("orderState", "0"));
		waitOrders(page, 1);
		AcOrderDetailWaitSure_ d = detail(page, 0, AcOrderDetailWaitSure_.class);
		assertEquals("订单编号：202404010050", text(d, R.id.id_order_no));
		assertEquals("￥90.00", own(d, R.id.id_goods_price));
		d.findViewById(R.id.id_cancel_btn).performClick();
		// The detail screen confirms with the positive button, while the list's cancel dialog is
		// confirmed with the negative one.
		press(waitDialog("是否取消订单？"), AlertDialog.BUTTON_POSITIVE);
		waitToast("取消成功");
		assertTrue(d.isFinishing());
		assertEquals(5, o.get("State").getAsInt());
	}

	@Test
	public void shippedOrderIsConfirmedAsReceived() {
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent().putExtra("orderState", "3"));
		waitOrders(page, 1);
		View shipped = item(page, 0);
		assertEquals("已发货", text(shipped, R.id.id_order_state));
		shipped.findViewById(R.id.id_sure_rec_btn).performClick();
		press(waitDialog("确认收货"), AlertDialog.BUTTON_NEGATIVE);
		waitToast("提交成功！");
		// Confirming receipt moves order 2 to State 4.
		assertEquals(4, order("2").get("State").getAsInt());
	}

	/** 已发货订单详情里拒收一件商品, 填写原因后等待平台处理 */
	AcDesAcceptSubmit_ refuse() {
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent().putExtra("orderState", "3"));
		waitOrders(page, 1);
		AcOrderDetailWaitRec_ d = detail(page, 0, AcOrderDetailWaitRec_.class);
		assertEquals("订单编号：202403120002", text(d, R.id.id_order_no));
		assertEquals("付款时间：" + shownTime(order("2"), "PayTime"), text(d, R.id.id_order_paytime));
		line(d, "三全水饺").findViewById(R.id.id_refuse_text).performClick();
		return open(AcDesAcceptSubmit_.class, started(d, AcDesAcceptSubmit_.class));
	}

	@Test
	public void oneGoodsOfAShippedOrderIsRefused() {
		AcDesAcceptSubmit_ s = refuse();
		type(s, R.id.id_desaccept_desc, "包装破损");
		s.findViewById(R.id.id_submit_refuse).performClick();
		waitToast("已提交，等待平台处理");
		started(s, AcDesAcceptWaitSure_.class);
		// The refusal is stored on the second goods line, and the order itself stays shipped
		// (State 3).
		JsonObject dumplings = order("2").getAsJsonArray("goodsList").get(1).getAsJsonObject();
		assertEquals("包装破损", dumplings.get("Refuse").getAsString());
		assertEquals(3, order("2").get("State").getAsInt());
	}

	@Test
	public void refusalWithoutReasonIsNotSent() {
		AcDesAcceptSubmit_ s = refuse();
		s.findViewById(R.id.id_submit_refuse).performClick();
		assertEquals("请填写拒收原因", toast());
		// No Refuse property was written.
		assertTrue(order("2").getAsJsonArray("goodsList").get(1).getAsJsonObject().get("Refuse") == null);
	}

	/** 交易完成的订单 1 里未评价的鸡精: 点 "评价" 打开评价界面 */
	AcOrderComment_ comment() {
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent());
		page.findViewById(R.id.id_deal).performClick();
		waitOrders(page, 1);
		View done = item(page, 0);
		// An already-commented line hides its evaluate link.
		assertEquals(View.GONE, line(done, "金龙鱼花生油").findViewById(R.id.id_to_eval).getVisibility());
		line(done, "太太乐鸡精").findViewById(R.id.id_to_eval).performClick();
		return open(AcOrderComment_.class, started(page, AcOrderComment_.class));
	}

	@Test
	public void commentOnReceivedGoodsShowsInItsComments() {
		AcOrderComment_ c = comment();
		assertEquals("太太乐鸡精", text(c, R.id.id_shop_name));
		type(c, R.id.id_comment_con, "鲜味足");
		c.findViewById(R.id.id_star_quality4).performClick();
		c.findViewById(R.id.id_submit).performClick();
		waitToast("评价成功，感谢您的评价！");
		// The second line's ISEvaluation flips from 0 to 1.
		assertEquals(1, order("1").getAsJsonArray("goodsList").get(1).getAsJsonObject().get("ISEvaluation").getAsInt());

		AcCommentList_ list = open(AcCommentList_.class, new Intent().putExtra("goodsId", "1008"));
		// The comments of goods 1008 now show the new comment, with quality 4 from the fourth
		// star.
		waitFor(() -> text(list, R.id.id_total_eval).equals("共有1条评价"));
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.id_comment_list);
		BeanOfEval e = (BeanOfEval) lv.getAdapter().getItem(0);
		assertEquals("鲜味足", e.getEvaluationtxt());
		assertEquals("4", e.getQuality());
	}

	@Test
	public void emptyCommentIsNotSent() {
		AcOrderComment_ c = comment();
		c.findViewById(R.id.id_submit).performClick();
		assertEquals("请填写评价内容", toast());
		// The empty comment leaves ISEvaluation at 0.
		assertEquals(0, order("1").getAsJsonArray("goodsList").get(1).getAsJsonObject().get("ISEvaluation").getAsInt());
	}

	/** 在订单列表点 "交易完成", 打开订单 1 的详情 */
	AcOrderDetailWaitComm_ doneDetail(AcOrderPage_ page) {
		page.findViewById(R.id.id_deal).performClick();
		waitOrders(page, 1);
		AcOrderDetailWaitComm_ done = detail(page, 0, AcOrderDetailWaitComm_.class);
		assertEquals("订单编号：202403050001", text(done, R.id.id_order_no));
		assertEquals("付款时间：" + shownTime(order("1"), "PayTime"), text(done, R.id.id_order_paytime));
		assertEquals("完成时间：" + shownTime(order("1"), "DealTime"), text(done, R.id.id_order_dealtime));
		return done;
	}

	@Test
	public void rowOpensTheDetailOfItsStateAndADoneOrderIsCommentedFromIt() {
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent());
		page.findViewById(R.id.id_pay_over).performClick();
		waitOrders(page, 1);
		AcOrderDetailWaitSure_ paid = detail(page, 0, AcOrderDetailWaitSure_.class);
		assertEquals("订单编号：202403150003", text(paid, R.id.id_order_no));

		AcOrderDetailWaitComm_ done = doneDetail(page);
		// The detail's confirm link opens the comment screen for the order's first uncommented
		// goods.
		done.findViewById(R.id.id_to_confirm).performClick();
		AcOrderComment_ c = open(AcOrderComment_.class, started(done, AcOrderComment_.class));
		assertEquals("太太乐鸡精", text(c, R.id.id_shop_name)); // 第一件未评价的商品
		assertEquals("202403050001", c.getIntent().getStringExtra("orderNo"));
	}

	@Test
	public void buyAgainFromAFinishedOrderRefillsTheCart() {
		login("demo", "shop2024");
		AcOrderPage_ page = open(AcOrderPage_.class, new Intent());
		AcOrderDetailWaitComm_ d = doneDetail(page);
		assertEquals("￥83.90", own(d, R.id.id_goods_price));
		d.findViewById(R.id.id_next_back_col).performClick();
		waitToast("下单成功");
		// Buying again adds the finished order's quantities, 1 and 2, to the cart, and no dialog
		// appears.
		assertEquals(1, count("1001"));
		assertEquals(2, count("1008"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
