/*
 * Reads every activity declared in the app's manifest and opens each one with the extras its
 * callers put into the Intent. It collects one line per failure instead of stopping at the first,
 * then compares the whole list with "[]". The extras are chosen by the class's simple name with
 * "_" removed, so "AcGoodsDetail_" gets the "AcGoodsDetail" case; a name without a case gets a
 * bare Intent.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.midatix.tytx.model.BeanOfBanckCard;
import com.midatix.tytx.model.BeanOfCreditGoods;
import com.midatix.tytx.model.BeanOfGoodsForSeck;
import com.midatix.tytx.model.BeanOfGoodsForSpecial;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytx.model.BeanOfOrder;

/** 清单里的每个界面都能带着其调用者给的参数打开 (布局、视图、资源齐全) */
public class ScreensTest extends AppTestBase {

	@Test
	public void everyRegisteredActivityOpens() throws Exception {
		login("demo", "shop2024");
		// A bare Activity is built only to reach the PackageManager and the package name.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		ActivityInfo[] infos = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : infos) {
			// Class.forName and asSubclass run outside the try, so a manifest entry that isn't an
			// Activity fails the whole test instead of being listed.
			Class<? extends Activity> c = Class.forName(info.name).asSubclass(Activity.class);
			try {
				open(c, extras(new Intent(), c.getSimpleName().replace("_", "")));
			} catch (Throwable e) {
				failed.add(info.name + ": " + e);
			}
		}
		// When 60 or fewer activities are found, the expected text "too few activities" can never
		// equal a list's string, so the test fails; with, say, 70 activities and none failed, "[]"
		// equals "[]".
		assertEquals(infos.length > 60 ? "[]" : "too few activities", failed.toString());
	}

	/** 各界面的调用者放进 Intent 的参数 */
	private static Intent extras(Intent i, String screen) {
		Gson gson = new Gson();
		switch (screen) {
		case "AcBanckCardEdit":
		case "AcEditCardManager":
			// Beans parsed from "{}" keep every field at its Java default.
			return i.putExtra("bean", gson.fromJson("{}", BeanOfBanckCard.class));
		case "AcBuyGoods":
			return i.putExtra("cateId", 1).putExtra("secCateId", 12);
		case "AcChoosePayType":
			return i.putExtra("payMoney", "10.00").putExtra("orderId", "1");
		case "AcCommentList":
		case "AcGoodsDetail":
			return i.putExtra("goodsId", "1001");
		case "AcDesAcceptSubmit":
		case "AcOrderComment":
			return i.putExtra("goodsBdl", bundle(gson.fromJson("{GoodsID:'1001',Title:'x',Count:'1',SCount:'1',Price:1}",
					BeanOfGoodsInOrder.class))).putExtra("orderNo", "1");
		case "AcIngegralOrderSure":
			return i.putExtra("goodsBdl", bundle(gson.fromJson("{}", BeanOfCreditGoods.class)));
		case "AcOrderDetailTradeClose":
		case "AcOrderDetailWaitComm":
		case "AcOrderDetailWaitPay":
		case "AcOrderDetailWaitRec":
		case "AcOrderDetailWaitSure":
			Bundle b = new Bundle();
			// All five time fields are given in "/Date(ms)/" form, so whichever state a detail
			// screen shows, it finds its time.
			b.putSerializable("orderObj", gson.fromJson("{ID:'1',OrderNumber:'1',NormalAmount:1,SaleAmount:1,CreateTime:'/Date(1700000000000)/',SendTime:'/Date(1700000000000)/',PayTime:'/Date(1700000000000)/',CloseTime:'/Date(1700000000000)/',DealTime:'/Date(1700000000000)/'}", BeanOfOrder.class));
			return i.putExtra("orderBdl", b);
		case "AcRegisteMessage":
			return i.putExtra("phone", "13900000000").putExtra("pass", "abc123");
		case "AcSearchGoods":
			return i.putExtra("searchText", "油");
		case "AcSearchInShop":
			return i.putExtra("shopId", "1");
		case "AcSeckGoods":
			// An empty date together with the current time as timetag.
			return i.putExtra("type", 1).putExtra("date", "").putExtra("timetag", System.currentTimeMillis());
		case "AcSeckGoodsDetail":
			return i.putExtra("goodsBdl", bundle(gson.fromJson("{}", BeanOfGoodsForSeck.class))).putExtra("buyNum", "1");
		case "AcSpecialSaleGoodsDetail":
			return i.putExtra("goodsBdl", bundle(gson.fromJson("{}", BeanOfGoodsForSpecial.class))).putExtra("buyNum", "1");
		case "AcWebView":
			return i.putExtra("title", "t").putExtra("url", "http://pay.shop.example/article.html");
		case "GotMoneyFromCount":
			return i.putExtra("price", 10f);
		case "ImagePagerActivity":
			return i.putExtra("image_urls", new String[] { "http://www.shop-app.example:10011/a.png" });
		default:
			return i;
		}
	}

	private static Bundle bundle(Serializable goods) {
		Bundle b = new Bundle();
		// Goods beans always travel under "goodsObj" inside the "goodsBdl" bundle.
		b.putSerializable("goodsObj", goods);
		return b;
	}
}
