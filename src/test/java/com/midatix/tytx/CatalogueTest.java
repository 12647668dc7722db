/*
 * Tests the home page, the category buy page, goods detail and combos against a server whose
 * tables the tests read and write. Each test logs in as demo, opens a screen with an Intent and
 * waits through waitFor for asynchronous loads before asserting texts, list counts and the next
 * started activity. Clicks that start another screen are checked through the started Intent, and
 * where the flow goes on, that Intent is opened as the next activity. Cart changes are confirmed
 * both in on-screen totals and in the carts rows fetched with row.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.midatix.tytx.views.activity.AcBuyGoods_;
import com.midatix.tytx.views.activity.AcCombo_;
import com.midatix.tytx.views.activity.AcCommentList_;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytx.views.activity.ImagePagerActivity;
import com.midatix.tytx.views.dialog.ComBoListPopwindow;
import com.midatix.tytx.views.dialog.MainAdDialog;
import com.midatix.tytx.views.dialog.NumberSelectDialog;
import com.midatix.tytx.views.fragment.MainPage_;
import com.midatix.tytxz.R;

/** 首页、分类购买、商品详情 (图片、评价、套餐及其加入购物车) */
public class CatalogueTest extends CatalogueTestBase {

	/** 今天 hour:10 (毫秒) */
	static long today(int hour) {
		// Takes today's date from the device clock and replaces only the hour, minute and second,
		// so today(14) is 14:10:00 of the current day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 10);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void homePageShowsCatalogue() {
		// Puts the server clock inside the 14 o'clock seckill session, which is why the seckill
		// texts below show a running session with a buy-now button.
		server.db.addProperty("clock", today(14));
		login("demo", "shop2024");
		MainActivity_ main = open(MainActivity_.class, new Intent());
		waitFor(() -> text(main, R.id.id_system_notice).equals("[运营中心公告]本周六系统升级，暂停配送一天"));
		ViewPager banner = (ViewPager) main.findViewById(R.id.id_bannerPage);
		GridView hot = (GridView) main.findViewById(R.id.id_hot_goods);
		ViewGroup seckill = (ViewGroup) main.findViewById(R.id.id_seckill_con);
		ViewGroup special = (ViewGroup) main.findViewById(R.id.id_hot_con);
		// Banner, hot goods, seckill, special offers and the static first-level category list load
		// separately, so all five are awaited together before any of them is read.
		waitFor(() -> banner.getAdapter().getCount() == 2 && hot.getAdapter().getCount() == 3
				&& seckill.getChildCount() == 2 && special.getChildCount() == 2 && MainPage_.firstCateList.size() == 3);
		// 分类与其图片 (cateImageXML)
		assertEquals("粮油调味", MainPage_.firstCateList.get(0).getName());
		assertEquals("http://www.shop-app.example:10011/cate/1.png", MainPage_.firstCateList.get(0).getImgUrl());
		assertEquals(3, MainPage_.firstCateList.get(0).getChildList().size());
		// 14 点场秒杀进行中, 特价
		assertEquals("距离本场结束", text(main, R.id.id_seck_text));
		assertEquals("金龙鱼花生油", text(seckill.getChildAt(0), R.id.id_goods_name));
		assertEquals("立即秒杀", text(seckill.getChildAt(0), R.id.id_seckill_btn));
		assertEquals("海天生抽", text(special.getChildAt(0), R.id.id_goods_name));
		assertEquals("限购：2-10件", text(special.getChildAt(0), R.id.id_limit_number));
		// 抽奖活动图标
		waitFor(() -> main.findViewById(R.id.main_iv_activityj).getVisibility() == View.VISIBLE);
		// 购物车总额 (登录时读的购物车: 青岛啤酒 x1)
		assertEquals("￥52.00", text(main, R.id.id_main_total_money));
		// 弹出广告: 点图片按关键字搜索
		Dialog ad = ShadowDialog.getLatestDialog();
		// The ad dialog pops up on the home page by itself; clicking its image starts a search
		// with the ad's keyword.
		assertTrue(ad instanceof MainAdDialog);
		ad.findViewById(R.id.fad_iv_ad).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AcSearchGoods_.class.getName(), next.getComponent().getClassName());
		assertEquals("大米", next.getStringExtra("searchText"));
	}

	@Test
	public void categoryTabListsGoodsAndBuysFromTheList() {
		login("demo", "shop2024");
		MainActivity_ main = open(MainActivity_.class, new Intent());
		waitFor(() -> MainPage_.firstCateList.size() == 3);
		((RadioButton) main.findViewById(R.id.cate_tab)).setChecked(true);
		// Switching the tab builds the buy page only then, so the list view is awaited before it
		// is looked up.
		waitFor(() -> main.findViewById(R.id.id_buygoods_list) != null);
		ListView list = (ListView) main.findViewById(R.id.id_buygoods_list);
		// Adapter counts include one extra footer row that carries the bottom tip, hence 6 + 1 for
		// the first category.
		waitFor(() -> list.getAdapter().getCount() == 6 + 1);
		assertEquals("粮油调味", text(main, R.id.id_first_cate_name));
		// 二级分类 "大米"
		ViewGroup secCates = (ViewGroup) main.findViewById(R.id.id_buy_goodsclass_con);
		// find returns the label text view; up climbs to the clickable second-level category item
		// that holds it.
		up(find(secCates, "大米"), R.id.id_child_class).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3 + 1);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("福临门东北大米 5kg", text(row, R.id.id_goods_name));
		// 加入购物车, 总额变化
		row.findViewById(R.id.id_goods_add).performClick();
		// The cart already holds one beer at 52.00, so one rice at 36.00 brings the total to
		// 88.00.
		waitFor(() -> row("carts", "GoodsID", "1010") != null && text(main, R.id.id_total_money).equals("￥88.00"));
		assertEquals(1, row("carts", "GoodsID", "1010").get("Count").getAsInt());
		// 输入数量
		row.findViewById(R.id.id_buy_num).performClick();
		// Tapping the quantity opens a number dialog; entering 3 sets the cart count to 3 and the
		// total to 52.00 + 3 x 36.00 = 160.00.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NumberSelectDialog);
		((EditText) dialog.findViewById(R.id.nsd_et_num)).setText("3");
		dialog.findViewById(R.id.nsd_btn_sure).performClick();
		waitFor(() -> row("carts", "GoodsID", "1010").get("Count").getAsInt() == 3
				&& text(main, R.id.id_total_money).equals("￥160.00"));
		// 翻到第 2 页 (已无更多) 后换一级分类 "酒水饮料": 从第 1 页查起
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScroll(list, 0, 4, 4);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page is empty, so the footer at position 3 turns into the no-more tip.
		waitFor(() -> text(list.getAdapter().getView(3, null, list), R.id.bottom_tip).equals("没有更多了"));
		((ViewGroup) main.findViewById(R.id.id_first_cate_con)).getChildAt(1).performClick();
		// Another first-level category starts again from page 1 instead of going on with the
		// exhausted paging, giving its 2 goods plus the footer.
		waitFor(() -> list.getAdapter().getCount() == 2 + 1);
	}

	@Test
	public void hotCategoryOpensTheBuyPageOfIt() {
		login("demo", "shop2024");
		MainActivity_ main = open(MainActivity_.class, new Intent());
		GridView hot = (GridView) main.findViewById(R.id.id_hot_goods);
		waitFor(() -> hot.getAdapter().getCount() == 3 && MainPage_.firstCateList.size() == 3);
		// The third hot item points to category 2 and second-level category 21, and the started
		// Intent must carry both.
		hot.getAdapter().getView(2, null, hot).findViewById(R.id.id_main_hot).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("cateId", 0));
		assertEquals(21, next.getIntExtra("secCateId", 0));
		// The buy page opened with those extras shows that category's single goods and marks the
		// second first-level entry as selected.
		AcBuyGoods_ buy = open(AcBuyGoods_.class, next);
		ListView list = (ListView) buy.findViewById(R.id.id_buygoods_list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 1);
		assertEquals("可口可乐 330ml*24罐", text(list.getAdapter().getView(0, null, list), R.id.id_goods_name));
		ViewGroup firsts = (ViewGroup) buy.findViewById(R.id.id_first_cate_con);
		assertEquals("酒水饮料", text(firsts.getChildAt(1), R.id.id_first_cate_name));
		assertEquals(View.VISIBLE, firsts.getChildAt(1).findViewById(R.id.id_first_cate_view).getVisibility());
	}

	@Test
	public void goodsDetailShowsInfoImagesAndComments() {
		login("demo", "shop2024");
		AcGoodsDetail_ d = open(AcGoodsDetail_.class, new Intent().putExtra("goodsId", "1001"));
		// Waiting on the comment count lets the detail load before the fields below are read; the
		// agent line loads separately and has its own wait.
		waitFor(() -> text(d, R.id.id_total_eval).equals("(共2条)"));
		assertEquals("金龙鱼花生油 5L 压榨一级", text(d, R.id.id_headline));
		assertEquals("库存：100", text(d, R.id.id_goods_stock));
		assertEquals("鲜丰食品供应", text(d, R.id.id_shop_name));
		assertEquals("￥59.90", text(d, R.id.id_goods_price));
		waitFor(() -> text(d, R.id.id_proxy_pro).equals("代理产品：粮油、调味品、饮料"));
		// 图片 -> ImagePagerActivity
		ViewPager banner = (ViewPager) d.findViewById(R.id.id_bannerPage);
		assertEquals(3, banner.getAdapter().getCount());
		// Pager children are created after layout, so one is awaited before the first image is
		// clicked; the click passes the image URLs on to the image pager.
		waitFor(() -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		Intent images = shadowOf(d).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
		assertEquals("http://www.shop-app.example:10011/goods/1001.png", images.getStringArrayExtra("image_urls")[0]);
		// 评价列表
		d.findViewById(R.id.id_goods_comment).performClick();
		Intent comments = shadowOf(d).getNextStartedActivity();
		// The comment list is opened from the Intent the detail page started, so its extras come
		// from the detail screen.
		AcCommentList_ c = open(AcCommentList_.class, comments);
		waitFor(() -> text(c, R.id.id_total_eval).equals("共有2条评价"));
		ListView list = (ListView) c.findViewById(R.id.id_comment_list);
		assertEquals("包装有点漏", text(list.getAdapter().getView(0, null, list), R.id.id_comment_content));
	}

	@Test
	public void unknownGoodsShowsTheServersMessage() {
		login("demo", "shop2024");
		// An unknown goods id makes the server return an error whose message is shown in an alert.
		open(AcGoodsDetail_.class, new Intent().putExtra("goodsId", "9999"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该商品不存在", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void comboFromDetailIsAddedToTheCart() {
		login("demo", "shop2024");
		AcGoodsDetail_ d = open(AcGoodsDetail_.class, new Intent().putExtra("goodsId", "1002"));
		// For soy sauce the combo box shows the combo price 70.90 next to the sum of the original
		// prices.
		waitFor(() -> d.findViewById(R.id.gdetail_ll_combo).getVisibility() == View.VISIBLE
				&& text(d, R.id.gdetail_tv_price).equals("¥70.90"));
		assertEquals("76.90", text(d, R.id.gdetail_tv_comboOP));
		// 更多套餐 -> 套餐页
		d.findViewById(R.id.gdetail_tv_comboOP).performClick();
		// The combo list is a popup window, so it is fetched from the application shadow rather
		// than as a dialog.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop instanceof ComBoListPopwindow);
		ListView meals = (ListView) pop.getContentView().findViewById(R.id.cl_lv_list);
		waitFor(() -> meals.getAdapter() != null && meals.getAdapter().getCount() == 1);
		// Clicking the only combo starts the combo page with combo id 1 in the extra named
		// comnpid.
		meals.performItemClick(null, 0, 0);
		Intent combo = shadowOf(d).getNextStartedActivity();
		assertEquals(AcCombo_.class.getName(), combo.getComponent().getClassName());
		assertEquals("1", combo.getStringExtra("comnpid"));
		AcCombo_ ac = open(AcCombo_.class, combo);
		// 花生油 59.90 - 5 + 生抽 2 x (8.50 - 0.50)
		waitFor(() -> text(ac, R.id.combo_tv_allprice).equals("70.90"));
		// 76.90 is the same goods without cuts: 59.90 + 2 x 8.50.
		assertEquals("76.90", text(ac, R.id.combo_tv_op));
		// One press of plus makes two sets, so saving puts 2 oil and 2 x 2 = 4 soy sauce into the
		// cart.
		click(ac, R.id.combo_iv_add); // 两套
		click(ac, R.id.combo_rl_save);
		waitDialog("加入购物车成功");
		waitFor(() -> row("carts", "GoodsID", "1002") != null && row("carts", "GoodsID", "1001") != null);
		assertEquals(2, row("carts", "GoodsID", "1001").get("Count").getAsInt());
		assertEquals(4, row("carts", "GoodsID", "1002").get("Count").getAsInt());
	}

	@Test
	public void unknownComboShowsNoCombo() {
		login("demo", "shop2024");
		// An unknown combo id ends in a toast, not in an alert as unknown goods do.
		open(AcCombo_.class, new Intent().putExtra("comnpid", "99").putExtra("goodsId", "1001"));
		waitToast("没有该套餐");
	}
}
