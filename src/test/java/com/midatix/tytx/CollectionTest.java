/*
 * Checks collecting goods and shops. The detail page's collect button toggles a goods collection,
 * the collection page holds one fragment for goods and one for shops, and the my-collection screen
 * buys from a collected goods. Tests read the grids and lists inside those fragments through page,
 * and confirm each change both by toast and in demo's collections or shopcollections rows. The
 * seed gives demo one collected goods and one collected shop, which fixes the counts each test
 * waits for.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.midatix.tytx.views.activity.AcCollectionPage_;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcMyCollection_;
import com.midatix.tytx.views.fragment.GoodsCollectionPage;
import com.midatix.tytx.views.fragment.MySuppliercollectionPage;
import com.midatix.tytxz.R;

/** 收藏: 商品 (详情里收藏/取消, 收藏列表, 删除选中) 与店铺 (列表, 取消) ; 种子: demo 收藏了五常大米 1003 与店铺 2 */
public class CollectionTest extends CatalogueTestBase {

	/** AcCollectionPage 里某类页面的根视图 */
	View page(AcCollectionPage_ ac, Class<?> c) {
		// Both fragments are added after the activity starts, so the lookup waits for two before
		// matching; with no fragment of class c it returns null.
		waitFor(() -> ac.getSupportFragmentManager().getFragments().size() == 2);
		for (Fragment f : ac.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void goodsCollectedInDetailShowsInTheCollection() {
		login("demo", "shop2024");
		AcGoodsDetail_ d = open(AcGoodsDetail_.class, new Intent().putExtra("goodsId", "1001"));
		// Waiting for any comment count lets the detail, including its collected state, load
		// before the button text is read.
		waitFor(() -> text(d, R.id.id_total_eval).length() > 0);
		assertEquals("收藏", text(d, R.id.id_collection_text));
		d.findViewById(R.id.id_collection_goods).performClick();
		waitFor(() -> text(d, R.id.id_collection_text).equals("已收藏"));
		assertEquals("收藏成功", toast());
		AcCollectionPage_ ac = open(AcCollectionPage_.class, new Intent());
		GridView grid = (GridView) page(ac, GoodsCollectionPage.class).findViewById(R.id.id_goods_grid);
		// The new collection is listed before the seeded one, so two items appear with the oil
		// just collected first.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("金龙鱼花生油", text(grid.getAdapter().getView(0, null, grid), R.id.id_goods_name));
		assertEquals("五常大米", text(grid.getAdapter().getView(1, null, grid), R.id.id_goods_name));
	}

	@Test
	public void collectedGoodsIsUncollectedInDetail() {
		login("demo", "shop2024");
		AcGoodsDetail_ d = open(AcGoodsDetail_.class, new Intent().putExtra("goodsId", "1003"));
		// The seeded goods opens already collected; pressing the button removes demo's row for it.
		waitFor(() -> text(d, R.id.id_collection_text).equals("已收藏"));
		d.findViewById(R.id.id_collection_goods).performClick();
		waitFor(() -> text(d, R.id.id_collection_text).equals("收藏"));
		assertEquals("取消收藏成功", toast());
		assertNull(row("collections", "GoodsID", "1003"));
	}

	@Test
	public void selectedGoodsAreDeletedFromTheCollection() {
		login("demo", "shop2024");
		AcCollectionPage_ ac = open(AcCollectionPage_.class, new Intent());
		View goods = page(ac, GoodsCollectionPage.class);
		GridView grid = (GridView) goods.findViewById(R.id.id_goods_grid);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// In edit mode tapping an item selects it; delete then asks for confirmation, with the
		// delete action on the negative button.
		goods.findViewById(R.id.id_edit_collect).performClick();
		grid.getAdapter().getView(0, null, grid).performClick();
		goods.findViewById(R.id.id_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// An emptied collection shows the no-goods view and leaves the adapter with no items.
		waitFor(() -> goods.findViewById(R.id.id_no_goods).getVisibility() == View.VISIBLE);
		assertEquals(0, grid.getAdapter().getCount());
		assertNull(row("collections", "GoodsID", "1003"));
	}

	@Test
	public void collectedShopIsListedAndRemoved() {
		login("demo", "shop2024");
		AcCollectionPage_ ac = open(AcCollectionPage_.class, new Intent());
		ListView list = (ListView) page(ac, MySuppliercollectionPage.class).findViewById(R.id.supplierc_lv);
		// The shop list's adapter is set only after loading, so it is checked for null before
		// counting.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北方粮油批发", text(row, R.id.supplier_tv_name));
		// The collect icon on a shop row removes the collection straight away, with no
		// confirmation dialog.
		row.findViewById(R.id.supplier_iv_collection).performClick();
		waitToast("删除收藏成功");
		assertNull(row("shopcollections", "ShopsID", "2"));
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void myCollectionListsGoodsAndBuysFromIt() {
		login("demo", "shop2024");
		AcMyCollection_ my = open(AcMyCollection_.class, new Intent());
		GridView grid = (GridView) my.findViewById(R.id.id_goods_grid);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("五常大米", text(item, R.id.id_goods_name));
		assertEquals("库存 50", text(item, R.id.id_stock_num));
		// Adding from the collection creates a cart row that carries the goods' shop, here shop 2.
		item.findViewById(R.id.id_add_img).performClick();
		waitFor(() -> row("carts", "GoodsID", "1003") != null);
		assertEquals("2", row("carts", "GoodsID", "1003").get("ShopsID").getAsString());
	}
}
