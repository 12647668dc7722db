/*
 * Opens the lucky draw screen from the main screen's activity icon and checks remaining chances,
 * spins, the winners list, the rules page and the user's own prizes against the server's draws and
 * prizes tables. openDraw is the common entry: it logs in, opens the draw screen and returns once
 * the chances text shows the expected value. prizesLoaded reads the activity's private Plist by
 * reflection so a test can wait until prizes are in before spinning.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midatix.tytx.views.activity.AcLuckyDraw;
import com.midatix.tytx.views.activity.AcLuckyDraw_;
import com.midatix.tytx.views.activity.AcLuckyRuls_;
import com.midatix.tytx.views.activity.AcMyPrize_;
import com.midatix.tytxz.R;

/** 抽奖 (经固定地址 203.0.113.10:8123 的 ExtraPrize.aspx): 局数, 抽奖, 中奖情况, 规则, 我的奖品 */
public class LuckyDrawTest extends MemberTestBase {

	/** 登录, 从首页的活动图标进入抽奖, 等到局数显示 */
	AcLuckyDraw_ openDraw(String user, String password, String times) {
		login(user, password);
		MainActivity_ main = open(MainActivity_.class, new Intent());
		View icon = main.findViewById(R.id.main_iv_activityj);
		// Waits until the icon is both visible and has a listener, since a click earlier would not
		// open the draw screen.
		waitFor(() -> icon.getVisibility() == View.VISIBLE && icon.hasOnClickListeners());
		AcLuckyDraw_ draw = click(main, R.id.main_iv_activityj, AcLuckyDraw_.class);
		waitFor(() -> text(draw, R.id.luckydraw_tv_times).equals(times));
		assertEquals(user, text(draw, R.id.luckydraw_tv_username));
		return draw;
	}

	/** 转盘上的奖品 (AcLuckyDraw.Plist) 已取回 */
	static boolean prizesLoaded(AcLuckyDraw draw) {
		try {
			Field f = AcLuckyDraw.class.getDeclaredField("Plist");
			f.setAccessible(true);
			return f.get(draw) != null;
		} catch (ReflectiveOperationException e) {
			// Reflection failures become assertion errors, so the waitFor lambda needs no checked
			// exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void drawWinsAPrizeAndUsesAChance() {
		AcLuckyDraw_ draw = openDraw("demo", "shop2024", "7"); // 已付款订单与充值共 859.5 元: 8 局, 已用 1 局
		ListView winners = (ListView) draw.findViewById(R.id.lucky_lv_condition);
		waitFor(() -> winners.getAdapter() != null && winners.getAdapter().getCount() == 2);
		// The count before the spin lets the new draw row be found by size.
		int draws = server.table("draws").size();
		waitFor(() -> prizesLoaded(draw)); // 奖品未取回时抽中的只以提示显示, 转盘不转

		draw.findViewById(R.id.lucky_fl_start).performClick();
		waitFor(() -> server.table("draws").size() == draws + 1);
		JsonArray all = server.table("draws");
		// The newest draw is the last row of the table.
		JsonObject won = all.get(all.size() - 1).getAsJsonObject();
		assertEquals("101", won.get("UserID").getAsString());
		// A normal spin costs one chance.
		assertEquals(1, won.get("Cost").getAsInt());
		// 转盘转过 11 秒后停在抽中的奖品上
		long end = System.currentTimeMillis() + 60000;
		AlertDialog done = null;
		// Polls the latest dialog for up to a minute until its title is the success title; if time
		// runs out done stays null and the assertion below fails.
		while (done == null && System.currentTimeMillis() < end) {
			waitFor(() -> true);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			done = d != null && "抽奖成功".equals(shadowOf(d).getTitle().toString()) ? d : null;
		}
		assertEquals("您抽中了" + won.get("_prizeName").getAsString() + ".", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissing the result refreshes the screen: chances fall from 7 to 6 and the winners
		// list grows from 2 to 3.
		waitFor(() -> text(draw, R.id.luckydraw_tv_times).equals("6") && winners.getAdapter().getCount() == 3);
		ListView mine = (ListView) draw.findViewById(R.id.lucky_vst_myprise);
		waitFor(() -> mine.getAdapter().getCount() == 2);
	}

	@Test
	public void drawWithNoPrizeLeftCanBeTriedAgain() {
		AcLuckyDraw_ draw = openDraw("demo", "shop2024", "7");
		for (JsonElement p : server.table("prizes")) {
			// With every prize count at zero the server has nothing to award.
			p.getAsJsonObject().addProperty("_count", 0);
		}
		draw.findViewById(R.id.lucky_fl_start).performClick();
		waitToast("友好提示：网络错误，请稍后重试");
		// A second click must still bring a new toast, showing the screen accepts another try
		// after the failure.
		int shown = ShadowToast.shownToastCount();
		draw.findViewById(R.id.lucky_fl_start).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
	}

	@Test
	public void noChancesNoDraw() {
		AcLuckyDraw_ draw = openDraw("newbie", "newbie88", "0");
		int draws = server.table("draws").size();
		draw.findViewById(R.id.lucky_fl_start).performClick();
		assertEquals("您还没有获取抽奖局数", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No draw row was added.
		assertEquals(draws, server.table("draws").size());
	}

	@Test
	public void luxuryDrawNeedsTenChances() {
		AcLuckyDraw_ draw = openDraw("demo", "shop2024", "7");
		// This selects the luxury draw, which needs ten chances; demo has 7.
		draw.findViewById(R.id.luckydraw_tv_time10).performClick();
		draw.findViewById(R.id.lucky_fl_start).performClick();
		assertEquals("消耗十局才可抽取一次豪华奖，您的抽奖局数不到十局。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The draws table still holds only its two seeded rows.
		assertEquals(2, server.table("draws").size());
	}

	@Test
	public void rulesPageListsPrizes() throws Exception {
		AcLuckyDraw_ draw = openDraw("demo", "shop2024", "7");
		AcLuckyRuls_ rules = click(draw, R.id.lucky_btn_ruls, AcLuckyRuls_.class);
		String url = shadowOf((WebView) rules.findViewById(R.id.lucky_wv_ruls)).getLastLoadedUrl();
		// fetch downloads the page the rules WebView loaded, so its text can be searched.
		String page = new String(fetch(url), StandardCharsets.UTF_8);
		assertTrue(page.contains("豪华奖: 电磁炉 (剩余2)"));
	}

	@Test
	public void myPrizesListsOwnWins() {
		AcLuckyDraw_ draw = openDraw("demo", "shop2024", "7");
		AcMyPrize_ mine = click(draw, R.id.lucky_tv_myprize, AcMyPrize_.class);
		ListView list = (ListView) mine.findViewById(R.id.myprize_lv);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("洗洁精", text(row.findViewById(R.id.mp_tv_priname)));
		assertEquals("未配送", text(row.findViewById(R.id.mp_tv_delivery)));
	}
}
