/*
 * Drives the search screens against the test server's catalogue. Each test logs in, opens an
 * activity with the extras it would receive, waits for the asynchronous load to fill a view, and
 * then checks texts, counts and the intent the activity started next. Navigation is checked
 * without following it: a click only records an intent, which the test reads back. The target
 * activity is then opened on its own with that intent or an equivalent one, so each screen is
 * tested by itself.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytx.views.activity.AcSearchInShop_;
import com.midatix.tytx.views.activity.AcSearchMain_;
import com.midatix.tytx.views.activity.AcSearchsupplierActivity_;
import com.midatix.tytxz.R;

/** 搜索: 热门关键字、关键字搜索与分页、店内搜索与收藏店铺、搜索店铺 */
public class SearchTest extends CatalogueTestBase {

	@Test
	public void hotKeyLeadsToKeywordSearchWithPaging() {
		login("demo", "shop2024");
		AcSearchMain_ main = open(AcSearchMain_.class, new Intent());
		View hotKeys = main.findViewById(R.id.id_hot_search);
		// The hot keywords arrive asynchronously, so the count of 4 is awaited before the exact
		// list and its order are asserted.
		waitFor(() -> texts(hotKeys).size() == 4);
		assertEquals("[大米, 花生油, 啤酒, 生抽]", texts(hotKeys).toString());
		// 热销 (按销量)
		GridView hot = (GridView) main.findViewById(R.id.id_hot_goods);
		waitFor(() -> hot.getAdapter().getCount() == 6);
		assertEquals("海天金标生抽 500ml", text(hot.getAdapter().getView(0, null, hot), R.id.id_goods_name));
		// 点热门关键字
		((View) find(hotKeys, "大米").getParent()).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AcSearchGoods_.class.getName(), next.getComponent().getClassName());
		assertEquals("大米", next.getStringExtra("searchText"));
		// 关键字 "粮油" (分类名) 有 7 件, 每页 6 件, 滑到底加载第 2 页
		AcSearchGoods_ search = open(AcSearchGoods_.class, new Intent().putExtra("searchText", "粮油"));
		GridView goods = (GridView) search.findViewById(R.id.id_search_goods);
		// The adapter can still be null until the first page arrives, so null is checked before
		// counting.
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 6);
		ScrollView scroll = (ScrollView) search.findViewById(R.id.myScroll);
		// 100000 is far past any content height, so the scroll view reaches its bottom and loads
		// page two. With 7 matches and 6 per page, page two adds exactly 1 item.
		scroll.scrollTo(0, 100000);
		waitFor(() -> goods.getAdapter().getCount() == 7);
		// The empty-state view must stay hidden while results are present.
		assertEquals(View.GONE, search.findViewById(R.id.id_no_goods).getVisibility());
	}

	@Test
	public void emptyKeywordAsksForOne() {
		login("demo", "shop2024");
		AcSearchMain_ main = open(AcSearchMain_.class, new Intent());
		// The search field is left empty, so the tap must stop at the toast and start no activity.
		main.findViewById(R.id.id_search).performClick();
		assertEquals("请输入查询关键字", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void nothingFoundShowsNoGoods() {
		login("demo", "shop2024");
		AcSearchGoods_ search = open(AcSearchGoods_.class, new Intent().putExtra("searchText", "榴莲"));
		// The test waits for the empty-state view to become visible, not for the adapter, and only
		// then checks that the adapter is empty.
		waitFor(() -> search.findViewById(R.id.id_no_goods).getVisibility() == View.VISIBLE);
		assertEquals(0, ((GridView) search.findViewById(R.id.id_search_goods)).getAdapter().getCount());
	}

	@Test
	public void searchInShopShowsItAndCollectsIt() {
		login("demo", "shop2024");
		AcSearchInShop_ shop = open(AcSearchInShop_.class, new Intent().putExtra("shopId", "1"));
		waitFor(() -> text(shop, R.id.id_supplier_name).equals("鲜丰食品供应"));
		assertEquals("代理产品：粮油、调味品、饮料", text(shop, R.id.id_supplier_goods));
		assertEquals("配送条件：满100元起送", text(shop, R.id.id_pstj));
		GridView goods = (GridView) shop.findViewById(R.id.id_goods_inshop);
		waitFor(() -> goods.getAdapter().getCount() == 6);
		// 收藏店铺 (等到界面收到答复换了图标), 再取消
		ImageView collect = (ImageView) shop.findViewById(R.id.supplier_iv_collection);
		// The drawable is kept so it can be compared by reference. The icon counts as changed only
		// once the view holds a different Drawable object, which shows the reply reached the UI.
		Drawable before = collect.getDrawable();
		collect.performClick();
		// Both conditions are awaited together, so the second click below cannot overlap the first
		// request.
		waitFor(() -> row("shopcollections", "ShopsID", "1") != null && collect.getDrawable() != before);
		collect.performClick();
		waitToast("取消成功");
		// Cancelling must remove the collection row for shop 1 again.
		assertNull(row("shopcollections", "ShopsID", "1"));
		// 店内搜索
		EditText key = (EditText) shop.findViewById(R.id.id_search_key);
		key.setText("花生油");
		// The editor's search action, not a button, starts the in-shop search. The intent it
		// records must carry shopId 1, and the search opened with that intent finds 2 items.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("shopId"));
		AcSearchGoods_ search = open(AcSearchGoods_.class, next);
		GridView found = (GridView) search.findViewById(R.id.id_search_goods);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
	}

	@Test
	public void searchShopsThroughTheTypePopup() {
		login("demo", "shop2024");
		AcSearchMain_ main = open(AcSearchMain_.class, new Intent());
		main.findViewById(R.id.seahead_text_type).performClick();
		// The type selector opens a PopupWindow, which is reached through the application shadow's
		// latest popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.seahead_ll_supplier).performClick();
		// Choosing the supplier entry switches the label, and with it the search below starts the
		// supplier list instead of the goods search.
		assertEquals("供应商", text(main, R.id.seahead_text_type));
		type(main, R.id.id_search_text, "粮油");
		main.findViewById(R.id.id_search).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AcSearchsupplierActivity_.class.getName(), next.getComponent().getClassName());
		AcSearchsupplierActivity_ shops = open(AcSearchsupplierActivity_.class, next);
		ListView list = (ListView) shops.findViewById(R.id.searchs_lv_supplier);
		// Exactly one supplier matches 粮油, and its row shows a goods count of 4.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北方粮油批发", text(row, R.id.supplier_tv_name));
		assertEquals("4", text(row, R.id.supplier_tv_goodsnum));
	}

	@Test
	public void noShopFoundSaysSo() {
		login("demo", "shop2024");
		// This is opened directly with a keyword that no supplier matches.
		AcSearchsupplierActivity_ shops = open(AcSearchsupplierActivity_.class, new Intent().putExtra("searchText", "海鲜"));
		waitFor(() -> shops.findViewById(R.id.id_no_supplier).getVisibility() == View.VISIBLE);
		assertEquals("暂无此供应商", text(shops, R.id.id_no_supplier));
	}
}
