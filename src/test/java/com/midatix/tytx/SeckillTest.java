/*
 * Covers flash-sale (seckill) and special-price buying from start to finish. One helper opens the
 * seckill list at a fixed server clock, another opens the special list, and detail() walks from a
 * list item to its detail page. Each test then presses buy, answers the payment dialog, and checks
 * the order rows the server recorded, the stock fields it changed and the screen started next. The
 * field seeded marks where new orders begin in the server's orders table, so order() only sees
 * orders created by the current test. In these tests the positive answer leads to the pay page
 * with State 8. The negative answer gives State 0, and where it is checked, PayType 2.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.midatix.tytx.model.BeanOfOrder;
import com.midatix.tytx.views.activity.AcChoosePayType_;
import com.midatix.tytx.views.activity.AcOrderPage_;
import com.midatix.tytx.views.activity.AcSeckGoodsDetail_;
import com.midatix.tytx.views.activity.AcSeckGoods_;
import com.midatix.tytx.views.activity.AcSpecialGoods_;
import com.midatix.tytx.views.activity.AcSpecialSaleGoodsDetail_;
import com.midatix.tytxz.R;

/** 秒杀 (14 点场) 与特价: 列表、详情、限购与时间、下单 (在线支付 / 货到付款) */
public class SeckillTest extends CatalogueTestBase {

	/** 种子订单数 */
	int seeded;

	@Before
	public void countSeededOrders() {
		// This is taken before every test, so any order at or past this index was created by that
		// test's actions.
		seeded = server.table("orders").size();
	}

	/** 以服务器时间今天 14:10 打开 14 点场的秒杀列表 (同首页 "更多" 所传) */
	AcSeckGoods_ openSeckill() {
		// The server clock is set to this value before anything loads. The date extra is formatted
		// from the same value in the JVM's default time zone, so the list and the clock agree on
		// the day.
		long now = CatalogueTest.today(14);
		server.db.addProperty("clock", now);
		login("demo", "shop2024");
		Intent intent = new Intent().putExtra("type", 2).putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)))
				.putExtra("timetag", now).putExtra("dateFlag", 0);
		AcSeckGoods_ list = open(AcSeckGoods_.class, intent);
		ViewGroup con = (ViewGroup) list.findViewById(R.id.id_seckill_con);
		// The list is ready once both items of this session have been added as child views.
		waitFor(() -> con.getChildCount() == 2);
		return list;
	}

	/** 打开特价列表, 等到三件特价商品显示 */
	AcSpecialGoods_ openSpecial() {
		login("demo", "shop2024");
		AcSpecialGoods_ list = open(AcSpecialGoods_.class, new Intent());
		ViewGroup con = (ViewGroup) list.findViewById(R.id.id_special_con);
		waitFor(() -> con.getChildCount() == 3);
		return list;
	}

	/** 从列表的第 index 项进入详情 */
	<T extends Activity> T detail(Activity list, int conId, int index, Class<T> c) {
		ViewGroup con = (ViewGroup) list.findViewById(conId);
		// Each list item has its own detail button, so it is found inside that child view rather
		// than on the activity.
		con.getChildAt(index).findViewById(R.id.id_to_detail).performClick();
		T d = open(c, shadowOf(list).getNextStartedActivity());
		// The stock label starts with the three-character prefix 库存：, so a length above 3 means
		// the loaded value has been appended, as in 库存：10.
		waitFor(() -> text(d, R.id.id_goods_stock).length() > 3);
		return d;
	}

	/** 点下单按钮后选支付方式 (服务器答有货到付款时弹出) */
	void choosePay(int button) {
		// The dialog is awaited because it appears only after the buy request, not on the click
		// itself.
		press(waitDialog("请选择"), button);
	}

	/** 测试开始后新下的订单里含该商品的一张, 没有为 null */
	JsonObject order(String goodsId) {
		// The loop starts at seeded, so seed orders for the same goods are skipped. Only the first
		// goods line of each order is compared, and the first match is returned.
		for (int i = seeded; i < server.table("orders").size(); i++) {
			JsonObject o = server.table("orders").get(i).getAsJsonObject();
			if (o.getAsJsonArray("goodsList").get(0).getAsJsonObject().get("GoodsID").getAsString().equals(goodsId)) {
				return o;
			}
		}
		return null;
	}

	/** 订单列表 (全部) 里有这张订单 */
	void assertListed(Intent next, String orderNumber) {
		assertEquals(AcOrderPage_.class.getName(), next.getComponent().getClassName());
		AcOrderPage_ orders = open(AcOrderPage_.class, next);
		ListView list = (ListView) orders.findViewById(R.id.id_goods_list);
		// The list counts as loaded once it has more than one row; row 0 must then be the order
		// just placed.
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals(orderNumber, ((BeanOfOrder) list.getAdapter().getItem(0)).getOrderNumber());
	}

	@Test
	public void seckillFromTheListIsOrderedOnline() {
		AcSeckGoods_ list = openSeckill();
		ViewGroup item = (ViewGroup) ((ViewGroup) list.findViewById(R.id.id_seckill_con)).getChildAt(0);
		assertEquals("金龙鱼花生油", text(item, R.id.id_goods_name));
		assertEquals("仅剩 20", text(item, R.id.id_stocknumber));
		assertEquals("立即秒杀", text(item, R.id.id_seckill_btn));
		item.findViewById(R.id.id_goods_add).performClick();
		assertEquals("2", text(item, R.id.id_buy_num));
		item.findViewById(R.id.id_seckill_btn).performClick();
		choosePay(DialogInterface.BUTTON_POSITIVE);
		Intent pay = nextStarted(list);
		assertEquals(AcChoosePayType_.class.getName(), pay.getComponent().getClassName());
		// Two units give 99.8, which is 49.9 each. The server row stores the same total with two
		// decimals, 99.80.
		assertEquals("99.8", pay.getStringExtra("payMoney"));
		JsonObject o = order("1001");
		assertEquals(pay.getStringExtra("orderId"), o.get("OrderNumber").getAsString());
		assertEquals(8, o.get("State").getAsInt());
		assertEquals("99.80", o.get("SaleAmount").getAsString());
		// SecSales drops from the 20 shown as 仅剩 20 to 18, by the 2 units bought.
		assertEquals(18, server.find("seckill", "ID", "1").get("SecSales").getAsInt());
	}

	@Test
	public void seckillDetailIsOrderedCashOnDeliveryAndListed() {
		AcSeckGoods_ list = openSeckill();
		AcSeckGoodsDetail_ d = detail(list, R.id.id_seckill_con, 1, AcSeckGoodsDetail_.class);
		assertEquals("库存：10", text(d, R.id.id_goods_stock));
		assertEquals("限购：2-5件", text(d, R.id.id_limit));
		assertEquals("立即秒杀", text(d, R.id.id_action_btn));
		assertNull(((ViewGroup) d.findViewById(R.id.id_quality)).getChildAt(1).getBackground()); // 无评价, 0.0分: 不亮星
		d.findViewById(R.id.id_action_btn).performClick();
		choosePay(DialogInterface.BUTTON_NEGATIVE);
		Intent next = nextStarted(d);
		JsonObject o = order("1005");
		assertEquals(0, o.get("State").getAsInt());
		assertEquals(2, o.get("PayType").getAsInt());
		assertEquals("78.00", o.get("SaleAmount").getAsString());
		assertListed(next, o.get("OrderNumber").getAsString());
	}

	@Test
	public void seckillOverItsLimitIsRefused() {
		AcSeckGoods_ list = openSeckill();
		AcSeckGoodsDetail_ d = detail(list, R.id.id_seckill_con, 0, AcSeckGoodsDetail_.class);
		d.findViewById(R.id.id_goods_add).performClick();
		d.findViewById(R.id.id_goods_add).performClick();
		assertEquals("3", text(d, R.id.id_buy_num));
		// At 3 the plus button stops being clickable, and the third press below is made on it
		// anyway. Buying is still refused with the limit toast, no order for 1001 is created, and
		// SecSales stays at 20.
		assertFalse(d.findViewById(R.id.id_goods_add).isClickable());
		d.findViewById(R.id.id_goods_add).performClick();
		d.findViewById(R.id.id_action_btn).performClick();
		choosePay(DialogInterface.BUTTON_POSITIVE);
		waitToast("购买数量超出限购范围");
		assertNull(order("1001"));
		assertEquals(20, server.find("seckill", "ID", "1").get("SecSales").getAsInt());
	}

	@Test
	public void seckillAfterItsHourIsRefused() {
		AcSeckGoods_ list = openSeckill();
		AcSeckGoodsDetail_ d = detail(list, R.id.id_seckill_con, 0, AcSeckGoodsDetail_.class);
		// 页面还开着, 服务器时间已过了 15 点
		server.db.addProperty("clock", CatalogueTest.today(15));
		d.findViewById(R.id.id_action_btn).performClick();
		choosePay(DialogInterface.BUTTON_POSITIVE);
		waitToast("不在本场秒杀时间内");
		assertNull(order("1001"));
	}

	@Test
	public void specialSaleListIsOrderedCashOnDeliveryAndListed() {
		AcSpecialGoods_ list = openSpecial();
		ViewGroup item = (ViewGroup) ((ViewGroup) list.findViewById(R.id.id_special_con)).getChildAt(0);
		assertEquals("海天生抽", text(item, R.id.id_goods_name));
		// This special item starts at quantity 2. Ordering it gives the 13.00 total checked below,
		// and SpecialStockCount then reads 98.
		assertEquals("2", text(item, R.id.id_buy_num));
		item.findViewById(R.id.id_special_btn).performClick();
		choosePay(DialogInterface.BUTTON_NEGATIVE);
		Intent next = nextStarted(list);
		JsonObject o = order("1002");
		assertEquals(0, o.get("State").getAsInt());
		assertEquals("13.00", o.get("SaleAmount").getAsString());
		assertEquals(98, server.find("special", "SpecialSaleId", "1").get("SpecialStockCount").getAsInt());
		assertListed(next, o.get("OrderNumber").getAsString());
	}

	@Test
	public void specialSaleDetailIsOrderedOnline() {
		AcSpecialGoods_ list = openSpecial();
		AcSpecialSaleGoodsDetail_ d = detail(list, R.id.id_special_con, 1, AcSpecialSaleGoodsDetail_.class);
		assertEquals("库存：30", text(d, R.id.id_goods_stock));
		assertEquals("不限购", text(d, R.id.id_limit));
		d.findViewById(R.id.id_seckill_btn).performClick();
		choosePay(DialogInterface.BUTTON_POSITIVE);
		Intent pay = nextStarted(d);
		assertEquals(AcChoosePayType_.class.getName(), pay.getComponent().getClassName());
		// payMoney is passed with one decimal here (15.0), while the order row's amounts carry
		// two.
		assertEquals("15.0", pay.getStringExtra("payMoney"));
		assertEquals(8, order("1007").get("State").getAsInt());
	}

	@Test
	public void endedSpecialSaleIsRefused() {
		AcSpecialGoods_ list = openSpecial();
		// Item 2 is a special whose sale time is over. Buying it must be refused, and no order for
		// 1008 may appear.
		AcSpecialSaleGoodsDetail_ d = detail(list, R.id.id_special_con, 2, AcSpecialSaleGoodsDetail_.class);
		d.findViewById(R.id.id_seckill_btn).performClick();
		choosePay(DialogInterface.BUTTON_POSITIVE);
		waitToast("不在活动时间内");
		assertNull(order("1008"));
	}
}
