/*
 * Exercises the cart page against demo's seeded cart rows. Each test may first change goods or
 * cart rows on the server, then logs in and opens the cart, where openCart waits until the named
 * lines show. Quantities change through the minus and plus images of a line, and lines are removed
 * in edit mode. Results are read both from the money views and from the server's cart rows.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.midatix.tytx.views.activity.AcCartPage_;
import com.midatix.tytxz.R;

/** 购物车: 最小购买量, 删一件与多件, 全选, 满减、满赠与套餐优惠 (加入与改数量见 PayTest, 套餐加入见 CatalogueTest) */
public class CartTest extends OrderTestBase {

	/**
	 * Waits for each title in turn; with no titles it returns as soon as the page is open, before
	 * any line has loaded.
	 */
	AcCartPage_ openCart(String... titles) {
		AcCartPage_ cart = open(AcCartPage_.class, new Intent());
		for (String t : titles) {
			waitFor(() -> line(cart, t) != null);
		}
		return cart;
	}

	@Test
	public void countBelowMinimumIsRefused() {
		login("demo", "shop2024");
		// The minimum of two goes in at once, so pressing minus on the line would drop below it;
		// it is refused and the count stays 2.
		addGoods("1002"); // 海天生抽, 最低起订 2 件: 一次加入 2 件
		assertEquals(2, count("1002"));
		AcCartPage_ cart = openCart("海天生抽");
		line(cart, "海天生抽").findViewById(R.id.id_des_img).performClick();
		assertEquals("该商品最低起订量为2", toast());
		assertEquals(2, count("1002"));
	}

	@Test
	public void takingTheLastPieceDeletesTheLine() {
		// Set before login, so the cart read at login already sees beer 1006 without a minimum;
		// one minus on its single piece removes the line on the server and on screen.
		server.find("goods", "GoodsID", "1006").addProperty("MinBuyCount", 0); // 不限起订量的商品
		login("demo", "shop2024");
		AcCartPage_ cart = openCart("青岛啤酒");
		line(cart, "青岛啤酒").findViewById(R.id.id_des_img).performClick();
		waitFor(() -> cart("1006") == null);
		waitFor(() -> line(cart, "青岛啤酒") == null);
	}

	@Test
	public void addComesBackAfterTakingOneFromTheStockLimit() {
		server.find("goods", "GoodsID", "1005").addProperty("Count", 2); // 库存 2
		putCart("1005", "1", 2);
		login("demo", "shop2024");
		View row = line(openCart("可口可乐"), "可口可乐");
		row.findViewById(R.id.id_add_img).performClick();
		// With stock 2 and the line at 2, plus is disabled; one minus enables it again and leaves
		// 1 on the server.
		assertFalse(row.findViewById(R.id.id_add_img).isClickable());
		row.findViewById(R.id.id_des_img).performClick();
		assertTrue(row.findViewById(R.id.id_add_img).isClickable());
		waitFor(() -> count("1005") == 1);
	}

	@Test
	public void editModeDeletesTheCheckedLines() {
		putCart("1005", "1", 1);
		putCart("1008", "1", 3);
		login("demo", "shop2024");
		AcCartPage_ cart = openCart("青岛啤酒", "可口可乐", "太太乐鸡精");
		cart.findViewById(R.id.my_edit).performClick();
		assertEquals("删除", text(cart, R.id.id_action_btn));
		line(cart, "可口可乐").findViewById(R.id.id_select_item).performClick();
		line(cart, "太太乐鸡精").findViewById(R.id.id_select_item).performClick();
		cart.findViewById(R.id.id_action_btn).performClick();
		waitToast("删除成功！");
		// Leaving edit mode recalculates the total; the remaining beer line is still selected, so
		// its 52.00 becomes the total.
		cart.findViewById(R.id.id_complete_delete).performClick(); // 完成
		assertNull(cart("1005"));
		assertNull(cart("1008"));
		assertNotNull(cart("1006"));
		waitFor(() -> line(cart, "可口可乐") == null && line(cart, "青岛啤酒") != null);
		assertEquals("￥52.00", text(cart, R.id.id_total_money)); // 剩下的商品仍全选
	}

	@Test
	public void nothingSelectedIsRefusedForCheckoutAndDelete() {
		login("demo", "shop2024");
		AcCartPage_ cart = openCart("青岛啤酒");
		// Clearing select-all makes the total 0.00; the action button then refuses both checkout
		// and, in edit mode, delete, and the line stays.
		cart.findViewById(R.id.id_all_selected).performClick(); // 取消全选
		assertEquals("￥0.00", text(cart, R.id.id_total_money));
		cart.findViewById(R.id.id_action_btn).performClick();
		assertEquals("请选择要结算的商品！", toast());
		cart.findViewById(R.id.my_edit).performClick();
		cart.findViewById(R.id.id_action_btn).performClick();
		assertEquals("请选择要删除的商品！", toast());
		assertNotNull(cart("1006"));
	}

	@Test
	public void cutGiftAndComboDiscountsAreShown() {
		putCart("1001", "1", 8); // 花生油 8 x 59.90
		putCart("1002", "1", 2); // 生抽 2 x 8.50, 与花生油凑成一套套餐 (省 5 + 2 x 0.5)
		login("demo", "shop2024");
		AcCartPage_ cart = openCart("青岛啤酒", "金龙鱼花生油", "海天生抽");
		// 548.20: 满 500 减 20, 满 300 送赠品, 套餐省 6
		waitFor(() -> text(cart, R.id.id_total_realmoney).equals("¥522.20"));
		assertEquals("￥548.20", text(cart, R.id.id_total_money));
		assertEquals("¥26", text(cart, R.id.id_total_desmoney));
		assertEquals("已减：20.0", text(cart, R.id.cp_tv_discountmoney));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cp_rl_gift).getVisibility());
		assertEquals(1, ((GridView) cart.findViewById(R.id.cp_gv_give)).getAdapter().getCount());
		// The discount tag shows only on a line that belongs to an offer: here the oil, not the
		// beer.
		assertEquals(View.VISIBLE, line(cart, "金龙鱼花生油").findViewById(R.id.iicog_tv_faltype).getVisibility());
		assertEquals(View.GONE, line(cart, "青岛啤酒").findViewById(R.id.iicog_tv_faltype).getVisibility());
	}
}
