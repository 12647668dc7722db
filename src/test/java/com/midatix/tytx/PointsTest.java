/*
 * Points tests open the demo user's points screen or points mall from the user centre and read the
 * detail list row by row as "source|points" strings. Filters by type and date change what the
 * server returns. Some tests edit orders or the user's points in the server tables between screens
 * to check how frozen, available and spent points follow. The mall tests go through the exchange
 * confirm screen, then check the user's points, goods stock, stored exchange order and points
 * record on the server.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.views.activity.AcChooseDate_;
import com.midatix.tytx.views.activity.AcIngegralOrderSure_;
import com.midatix.tytx.views.activity.AcIntegralMall_;
import com.midatix.tytx.views.activity.AcMyIntegral_;
import com.midatix.tytx.views.activity.AcWebView_;
import com.midatix.tytxz.R;

/** 积分: 总计, 明细 (按类型与日期), 规则页; 积分商城与兑换 */
public class PointsTest extends MemberTestBase {

	/** 积分明细列表里显示的各行: "来源|积分" */
	static List<String> rows(AcMyIntegral_ ac) {
		ListView list = (ListView) ac.findViewById(R.id.id_integral_detail_list);
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// Subtracting the footer count keeps footer entries, which the adapter also counts, out of
		// the rows.
		for (int i = 0; i < a.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built fresh from the adapter, so it shows current data even if not laid
			// out on screen.
			View row = a.getView(i, null, list);
			out.add(text(row.findViewById(R.id.id_integral_source)) + "|" + text(row.findViewById(R.id.id_jifen_c)));
		}
		return out;
	}

	AcMyIntegral_ openPoints() {
		AcMyIntegral_ ac = fromCentre("demo", "shop2024", R.id.id_user_credit, AcMyIntegral_.class);
		// The screen counts as loaded at 300 available points and the 3 history rows of the
		// unfiltered list.
		waitFor(() -> text(ac, R.id.id_current_integral).equals("300") && rows(ac).size() == 3);
		return ac;
	}

	@Test
	public void pointsShowTotalsAndHistoryByType() {
		AcMyIntegral_ ac = openPoints();
		assertEquals("50", text(ac, R.id.id_consum_integral));
		assertEquals("190", text(ac, R.id.id_freeze_integral)); // 已付款未完成的两张订单: 105 + 85
		assertEquals("50", text(ac, R.id.id_overdue_integral));
		assertEquals("交易获取，订单号：202403050001|+83", rows(ac).get(0));
		// Row 0 is the newest earning and row 2 the registration bonus, so the list runs newest
		// first.
		assertEquals("注册获取|+100", rows(ac).get(2));

		ac.findViewById(R.id.id_freeze_integral_btn).performClick();
		// The frozen filter shows the two paid but unfinished orders; the 85 one comes first.
		waitFor(() -> rows(ac).size() == 2);
		assertEquals("冻结积分，订单号：202403150003|85", rows(ac).get(0));
		ac.findViewById(R.id.id_consum_integral_btn).performClick();
		waitFor(() -> rows(ac).size() == 1);
		assertEquals("兑换商品：不锈钢汤勺|-50", rows(ac).get(0));
		ac.findViewById(R.id.id_overdue_integral_btn).performClick();
		// The expired filter shows one earning, matched by the tail of its text.
		waitFor(() -> rows(ac).size() == 1 && rows(ac).get(0).endsWith("202206120901|+50"));
	}

	@Test
	public void finishedOrderMakesPointsAvailableAndCancelledOrderDropsThem() {
		openPoints(); // 两张已付款的订单的积分冻结中
		// Confirming receipt of the order frozen at 105 makes those points available: 300 + 105 =
		// 405.
		server.find("orders", "OrderNumber", "202403120002").addProperty("State", 4); // 确认收货
		// Cancelling the order frozen at 85 drops those points, so nothing stays frozen.
		server.find("orders", "OrderNumber", "202403150003").addProperty("State", 5); // 取消
		// A new screen is opened so the totals are fetched again after the edits.
		AcMyIntegral_ ac = open(AcMyIntegral_.class, new Intent());
		waitFor(() -> text(ac, R.id.id_current_integral).equals("405") && rows(ac).size() == 4);
		assertEquals("0", text(ac, R.id.id_freeze_integral));
		// The server's stored points match the 405 shown.
		assertEquals(405, user("demo").get("points").getAsInt());
		assertEquals("交易获取，订单号：202403120002|+105", rows(ac).get(0));
		ac.findViewById(R.id.id_consum_integral_btn).performClick();
		waitFor(() -> rows(ac).size() == 2);
		// The spent filter now shows the cancellation as -85 above the earlier -50 exchange.
		assertEquals("取消订单，订单号：202403150003|-85", rows(ac).get(0));
	}

	@Test
	public void historyByChosenDates() {
		AcMyIntegral_ ac = openPoints();
		AcChooseDate_ choose = click(ac, R.id.id_time_text, AcChooseDate_.class);
		// Months are zero-based in the date picker, so month 2 is shown as the third month, "03".
		pickDate(choose, R.id.id_begin_choose, 2024, 2, 1);
		pickDate(choose, R.id.id_end_choose, 2024, 2, 31);
		assertEquals("2024-03-01", text(choose, R.id.id_begin_date));
		choose.findViewById(R.id.id_ok).performClick();
		assertTrue(choose.isFinishing());
		// Only one row falls in that month's range.
		waitFor(() -> rows(ac).size() == 1);
		assertEquals("交易获取，订单号：202403050001|+83", rows(ac).get(0));
		// After OK the range text is rebuilt from both chosen dates.
		assertEquals("2024-03-01至2024-03-31 >", text(ac, R.id.id_time_text));
	}

	@Test
	public void chosenDatesMustBeInOrder() {
		AcMyIntegral_ ac = openPoints();
		AcChooseDate_ choose = click(ac, R.id.id_time_text, AcChooseDate_.class);
		choose.findViewById(R.id.id_ok).performClick();
		// OK with no dates chosen gives a toast and keeps the screen open.
		waitToast("请选择日期");
		pickDate(choose, R.id.id_begin_choose, 2024, 5, 1);
		// The begin month 5 is after the end month 2, so OK is refused.
		pickDate(choose, R.id.id_end_choose, 2024, 2, 1);
		choose.findViewById(R.id.id_ok).performClick();
		waitToast("开始时间不能大于结束时间");
		assertFalse(choose.isFinishing());
	}

	void pickDate(AcChooseDate_ choose, int button, int year, int month, int day) {
		choose.findViewById(button).performClick();
		// The picker is taken as the latest dialog the button opened; its date is set and
		// confirmed as a user would.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() runs before the caller reads the date text.
		idle();
	}

	@Test
	public void rulesPageIsServed() throws Exception {
		AcMyIntegral_ ac = openPoints();
		AcWebView_ web = click(ac, R.id.id_almanac_btn, AcWebView_.class);
		assertEquals("积分规则", text(web, R.id.comm_title));
		String url = shadowOf((WebView) web.findViewById(R.id.id_web_view)).getLastLoadedUrl();
		// The web view must load the configured rule URL, whose page is then fetched and searched.
		assertEquals(ConfigMain.creditRule, url);
		String page = new String(fetch(url), StandardCharsets.UTF_8);
		assertTrue(page.contains("每消费1元获得1积分"));
	}

	// ---------- 积分商城 ----------

	AcIntegralMall_ openMall() {
		AcIntegralMall_ mall = fromCentre("demo", "shop2024", R.id.id_credit_mall, AcIntegralMall_.class);
		ListView list = (ListView) mall.findViewById(R.id.id_integral_goods_list);
		// Waits for the 3 goods, the 300 points and the first row's button text, which together
		// mark the mall as loaded.
		waitFor(() -> list.getAdapter().getCount() == 3 && text(mall, R.id.id_current_integral).equals("300")
				&& text(button(list, 0)).equals("立即兑换"));
		return mall;
	}

	static Button button(ListView list, int i) {
		return (Button) list.getAdapter().getView(i, null, list).findViewById(R.id.id_exchange);
	}

	AcIngegralOrderSure_ openExchange(AcIntegralMall_ mall, String title) {
		ListView list = (ListView) mall.findViewById(R.id.id_integral_goods_list);
		// Every row whose name equals title has its exchange button clicked; the loop does not
		// stop at the first match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row.findViewById(R.id.id_goods_name)).equals(title)) {
				row.findViewById(R.id.id_exchange).performClick();
			}
		}
		AcIngegralOrderSure_ sure = next(mall, AcIngegralOrderSure_.class);
		// A non-empty current-points text marks the confirm screen as loaded.
		waitFor(() -> !text(sure, R.id.id_current_credit).isEmpty());
		return sure;
	}

	@Test
	public void exchangeDeductsPointsAndStoresOrder() {
		AcIntegralMall_ mall = openMall();
		ListView list = (ListView) mall.findViewById(R.id.id_integral_goods_list);
		// Row 2 has ended, so its button reads "已结束".
		assertEquals("已结束", text(button(list, 2)));
		AcIngegralOrderSure_ sure = openExchange(mall, "品牌围裙");
		assertEquals("300", text(sure, R.id.id_current_credit));
		// One "+" takes the count from 1 to 2, and 2 × 100 points gives 200.
		sure.findViewById(R.id.id_goods_add).performClick();
		assertEquals("200", text(sure, R.id.id_goods_total_integral));
		sure.findViewById(R.id.id_action_btn).performClick();
		// The first dialog is the confirmation; its positive button sends the exchange.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "兑换成功, 消耗200积分, 我们将尽快为您发货"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// 300 - 200 leaves 100 points.
		assertEquals(100, user("demo").get("points").getAsInt());
		JsonObject g = server.find("creditgoods", "CreditGoodId", "1");
		// Stock falls from 5 to 3 after two items.
		assertEquals(3, g.get("CreditStock").getAsInt());
		JsonObject order = server.find("creditorders", "CreditGoodId", "1");
		assertEquals(2, order.get("Count").getAsInt());
		assertEquals("天河路100号", order.get("ReceiptAddress").getAsString());
		JsonObject credit = server.find("credits", "OrderNumber", order.get("OrderNumber").getAsString());
		// The exchange is also stored as a points record of type 3 for 200 points, tied to the
		// same order number.
		assertEquals(3, credit.get("CreditType").getAsInt());
		assertEquals(200, credit.get("CreditRecord").getAsInt());
		// The negative button of the success dialog closes the confirm screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(sure.isFinishing());
	}

	@Test
	public void exchangeStopsAtTheGoodsLimit() {
		AcIngegralOrderSure_ sure = openExchange(openMall(), "品牌围裙"); // 每次最多兑换 2 件
		for (int i = 0; i < 3; i++) {
			sure.findViewById(R.id.id_goods_add).performClick();
		}
		// Three presses from 1 would reach 4 items, but the total stays at 200 points, that is 2
		// items.
		assertEquals("200", text(sure, R.id.id_goods_total_integral));
	}

	@Test
	public void goodsAboveOwnPointsCannotBeExchanged() {
		AcIngegralOrderSure_ sure = openExchange(openMall(), "商用电饭煲");
		// When the goods cost more than the user's points, the button reads "积分不足" and is not
		// clickable.
		waitFor(() -> text(sure, R.id.id_action_btn).equals("积分不足"));
		assertFalse(sure.findViewById(R.id.id_action_btn).isClickable());
	}

	@Test
	public void exchangeRefusedWhenPointsWereSpentMeanwhile() {
		AcIngegralOrderSure_ sure = openExchange(openMall(), "品牌围裙");
		// Lowering points to 60 on the server after the screen showed 300 makes the server refuse
		// the exchange.
		user("demo").addProperty("points", 60);
		sure.findViewById(R.id.id_action_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("积分不足");
		assertEquals(60, user("demo").get("points").getAsInt());
		assertEquals(5, server.find("creditgoods", "CreditGoodId", "1").get("CreditStock").getAsInt());
		// Nothing changes: points stay 60, stock stays 5 and no exchange order is stored.
		assertTrue(server.table("creditorders").isEmpty());
	}
}
