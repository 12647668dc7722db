/*
 * Gives the cart, order, payment and coupon tests shared steps in three kinds. Some seed rows
 * straight into the inherited server's "orders" and "carts" tables. Some read server state back:
 * the demo user's cart count, a user's money, an order row. The rest drive the app's views: open a
 * goods detail and tap "+", tap an order in a list to open its detail, and find text by walking
 * the view tree. A test usually seeds with unpaidOrder or putCart, opens a screen, waits with
 * waitOrders or waitFor, then checks with item, line or own.
 */
package com.midatix.tytx;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midatix.tytx.adapter.AdapterOfOrder;
import com.midatix.tytx.model.BeanOfOrder;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.fragment.CartPage;
import com.midatix.tytxz.R;

/** 购物车、订单、支付、优惠券测试的共用步骤 (demo 用户 uid 101 的种子: 购物车里有青岛啤酒 1006 x1) */
public abstract class OrderTestBase extends AppTestBase {

	/** 放一张 uid 的未付款订单 (测试的前提; 行的样子见 OrderApi): 鲜丰食品供应的可口可乐 2 件, 应付 amount */
	protected JsonObject unpaidOrder(String uid, String amount) {
		// Starts from a deep copy of seeded order 3, so its shop, goods list and create time carry
		// over while the seeded row itself stays unchanged.
		JsonObject o = order("3").deepCopy();
		o.addProperty("ID", "50");
		o.addProperty("OrderNumber", "202404010050");
		o.addProperty("UserID", uid);
		// State 8 with the owner's uid is what unpaid() in OrderApi accepts, so BalancePay and
		// ChooseBank can pay this row.
		o.addProperty("State", 8);
		o.addProperty("NormalAmount", amount);
		o.addProperty("SaleAmount", amount);
		// PayTime is dropped because an unpaid row has no pay time; the copied order 3 may carry
		// one.
		o.remove("PayTime");
		o.add("DiscountInfo", new com.google.gson.JsonArray());
		o.add("Coupons", new com.google.gson.JsonArray());
		server.table("orders").add(o);
		return o;
	}

	/** 订单行的时间 field ("/Date(毫秒)/") 在详情界面上的样子 */
	protected static String shownTime(JsonObject o, String field) {
		// Strips every non-digit, so "/Date(1700000000000)/" becomes 1700000000000 ms, then
		// formats it in the JVM's default time zone as the detail screens show it.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(o.get(field).getAsString().replaceAll("\\D", ""))));
	}

	/** 主界面的购物车页 (点了购物车标签后) */
	protected static View cartPage(MainActivity_ main) {
		// Gives null when no CartPage fragment has been added yet, for example before the cart tab
		// is tapped.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof CartPage) {
				return f.getView();
			}
		}
		return null;
	}

	/** 订单列表 (AcOrderPage, OrderPage, AcSearchOrder 的 id_goods_list) 的适配器 */
	protected static AdapterOfOrder orders(View root) {
		ListView lv = (ListView) root.findViewById(R.id.id_goods_list);
		// The list is expected to carry a header or footer, so getAdapter is a
		// HeaderViewListAdapter; without one this cast throws.
		return (AdapterOfOrder) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	protected static AdapterOfOrder orders(Activity a) {
		return orders(a.getWindow().getDecorView());
	}

	/** 等到列表里有 n 张订单, 且第一张的商品已取回 */
	protected void waitOrders(View root, int n) {
		// The n == 0 case skips the goods check because there is no item 0; otherwise a matching
		// count alone would pass before the first order's goods list is filled.
		waitFor(() -> orders(root).getCount() == n
				&& (n == 0 || ((BeanOfOrder) orders(root).getItem(0)).getGoodsList().size() > 0));
	}

	protected void waitOrders(Activity a, int n) {
		waitOrders(a.getWindow().getDecorView(), n);
	}

	/** 列表第 i 张订单显示出来的样子 */
	protected static View item(View root, int i) {
		ListView lv = (ListView) root.findViewById(R.id.id_goods_list);
		// Builds a fresh row through the adapter, with no recycled view, so the index counts
		// orders and not the list's header or footer rows.
		return orders(root).getView(i, null, lv);
	}

	protected static View item(Activity a, int i) {
		return item(a.getWindow().getDecorView(), i);
	}

	/** 点订单列表 (from 界面里的 root) 第 i 张订单, 打开它状态的详情界面 c */
	protected <T extends Activity> T detail(Activity from, View root, int i, Class<T> c) {
		// The click goes to that freshly built row, so it relies on getView attaching the row's
		// click handler; the opened screen is then built from the Intent returned by started(from,
		// c).
		item(root, i).performClick();
		return open(c, started(from, c));
	}

	protected <T extends Activity> T detail(Activity page, int i, Class<T> c) {
		return detail(page, page.getWindow().getDecorView(), i, c);
	}

	/** 在商品详情页点 "+" 把商品加入购物车 (详情加载完后点), 等到服务器的购物车有了它 */
	protected void addGoods(String goodsId) {
		AcGoodsDetail_ d = open(AcGoodsDetail_.class, new Intent().putExtra("goodsId", goodsId));
		// Waits for the total-eval text so "+" is tapped only after the goods details have loaded.
		waitFor(() -> text(d, R.id.id_total_eval).length() > 0);
		// Comparing against the earlier count also works when the goods are already in the cart;
		// the seed holds 1006 x1, so adding 1006 waits for 2.
		int before = count(goodsId);
		d.findViewById(R.id.id_goods_add).performClick();
		waitFor(() -> count(goodsId) > before);
	}

	/** 服务器上 demo 购物车里该商品的数量 (没有为 0) */
	protected int count(String goodsId) {
		JsonObject c = cart(goodsId);
		// A missing cart row counts as 0 rather than throwing.
		return c == null ? 0 : c.get("Count").getAsInt();
	}

	protected JsonObject cart(String goodsId) {
		for (JsonElement e : server.table("carts")) {
			JsonObject c = e.getAsJsonObject();
			// Only rows of uid "101", the demo user, are matched, whichever user the caller has in
			// mind.
			if (c.get("UserID").getAsString().equals("101") && c.get("GoodsID").getAsString().equals(goodsId)) {
				return c;
			}
		}
		return null;
	}

	/** 直接在服务器的购物车放一行 (测试的前提) */
	protected void putCart(String goodsId, String shopId, int n) {
		JsonObject c = new JsonObject();
		// The ID comes from the server's own counter, so it can't clash with rows that OrderApi
		// later adds to "carts".
		c.addProperty("ID", String.valueOf(server.nextId("carts")));
		c.addProperty("UserID", "101");
		c.addProperty("GoodsID", goodsId);
		c.addProperty("ShopsID", shopId);
		c.addProperty("Count", n);
		server.table("carts").add(c);
	}

	protected JsonObject order(String id) {
		return server.find("orders", "ID", id);
	}

	protected double money(String uid) {
		return server.find("users", "uid", uid).get("money").getAsDouble();
	}

	/** root 下显示该商品名的一行 (购物车、确认订单或订单里的一件商品: 放在 id_item_con 里的那个视图) */
	protected static View line(View root, String title) {
		// Matching by prefix also finds gift lines, whose titles OrderApi suffixes with "(赠品)";
		// the first match in depth-first order wins.
		if (root instanceof TextView && root.getId() == R.id.id_goods_name
				&& ((TextView) root).getText().toString().startsWith(title)) {
			View v = root;
			// Climbs up to the view that sits directly inside id_item_con; if no ancestor has that
			// id, the name was not in a goods line and null is returned.
			while (v.getParent() instanceof View && ((View) v.getParent()).getId() != R.id.id_item_con) {
				v = (View) v.getParent();
			}
			return v.getParent() instanceof View ? v : null;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = line(g.getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View line(Activity a, String title) {
		return line(a.getWindow().getDecorView(), title);
	}

	/** 界面本身 (不在商品行 id_item_con 里) 的该 id 的文字, 如详情的订单金额 id_goods_price */
	protected static String own(Activity a, int id) {
		return own(a.getWindow().getDecorView(), id);
	}

	static String own(View v, int id) {
		// Whole id_item_con subtrees are skipped, so a goods line's text with the same id can't
		// shadow the screen's own value.
		if (v.getId() == R.id.id_item_con) {
			return null;
		}
		if (v.getId() == id && v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = own(((ViewGroup) v).getChildAt(i), id);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}
}
