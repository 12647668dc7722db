/*
 * Drives the wallet screens for user demo, starting from the user centre with a balance of 500.00.
 * The tests cover card management, withdrawal, the money log and top-up. withdraw() goes through
 * the withdraw page, picks a card on the card list it opens, and submits the amount and pay
 * password. Each test then reads the server's user row or moneylog table to check that money moved
 * only when the request succeeded. Top-up only creates a payinfo row and opens the payment page,
 * so the balance stays the same.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midatix.tytx.views.activity.AcAddBanckCard_;
import com.midatix.tytx.views.activity.AcBlanckCardManager_;
import com.midatix.tytx.views.activity.AcChageMoney_;
import com.midatix.tytx.views.activity.AcMyWallet_;
import com.midatix.tytx.views.activity.AcMyYuEDetail_;
import com.midatix.tytx.views.activity.AcWebView_;
import com.midatix.tytx.views.activity.GotMoneyFromCount_;
import com.midatix.tytxz.R;

/** 钱包: 余额, 流水, 充值 (网银替身, 不付款), 提现到银行卡 */
public class WalletTest extends MemberTestBase {

	AcMyWallet_ openWallet() {
		AcMyWallet_ wallet = fromCentre("demo", "shop2024", R.id.id_user_my_wallet, AcMyWallet_.class);
		// The balance is loaded after the screen opens, so its text is awaited.
		waitFor(() -> text(wallet, R.id.id_my_yue).equals("￥500.00"));
		return wallet;
	}

	/** 在银行卡列表里点卡名为 bank 的那张 */
	static void clickCard(AcBlanckCardManager_ cards, String bank) {
		ViewGroup content = (ViewGroup) cards.findViewById(R.id.id_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View card = content.getChildAt(i);
			// The first card whose name equals bank is clicked. If no card matches, the test fails
			// with an AssertionError naming the bank.
			if (text(card.findViewById(R.id.id_card_name)).equals(bank)) {
				card.performClick();
				return;
			}
		}
		throw new AssertionError("no card " + bank);
	}

	/** 提现页: 选卡, 填金额与支付密码, 提交 */
	GotMoneyFromCount_ withdraw(AcMyWallet_ wallet, String bank, String money, String pwd) {
		GotMoneyFromCount_ got = click(wallet, R.id.id_got_money_rl, GotMoneyFromCount_.class);
		// The withdraw page shows the balance with one decimal (￥500.0), unlike the wallet's two.
		assertEquals("￥500.0", text(got, R.id.id_e_1));
		AcBlanckCardManager_ pick = click(got, R.id.got_money_matter_select, AcBlanckCardManager_.class);
		waitFor(() -> ((ViewGroup) pick.findViewById(R.id.id_content)).getChildCount() > 0);
		clickCard(pick, bank);
		// Idling lets the card list act on the click and finish, handing the choice back to the
		// withdraw page.
		idle();
		assertTrue(pick.isFinishing());
		type(got, R.id.id_e_2, money);
		type(got, R.id.id_e_4, pwd);
		click(got, R.id.gotmoney_submit);
		return got;
	}

	@Test
	public void addCardThenWithdrawToIt() {
		AcMyWallet_ wallet = openWallet();
		assertEquals("￥0.00", text(wallet, R.id.id_my_dongjie));
		AcBlanckCardManager_ cards = click(wallet, R.id.id_card_manager_rl, AcBlanckCardManager_.class);
		AcAddBanckCard_ add = click(cards, R.id.id_add_card, AcAddBanckCard_.class);
		fillCard(add, CARD);
		click(add, R.id.id_login);
		// Adding a card asks for the pay password before the success toast appears.
		payPassword("123456");
		waitToast("添加成功");
		assertTrue(add.isFinishing());

		GotMoneyFromCount_ got = withdraw(wallet, "工商银行", "120.5", "123456");
		// The chosen card is shown as the bank name followed by its last four digits in brackets.
		assertEquals("工商银行(6788)", text(got, R.id.id_e_3));
		waitToast("提交成功");
		assertTrue(got.isFinishing());
		// 500 − 120.5 leaves 379.5.
		assertEquals(379.5, user("demo").get("money").getAsDouble(), 0.001);

		AcMyYuEDetail_ detail = click(wallet, R.id.id_my_yue, AcMyYuEDetail_.class);
		ListView list = (ListView) detail.findViewById(R.id.mList);
		// There are three log rows with the newest at position 0, so row 0 is the withdrawal made
		// here. Row 2 is an online top-up of 585.00.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("提现到工商银行(尾号6788)", text(row.findViewById(R.id.id_name)));
		assertEquals("-120.50", text(row.findViewById(R.id.id_overM)));
		assertEquals("余额：379.50", text(row.findViewById(R.id.id_now)));
		row = list.getAdapter().getView(2, null, list);
		assertEquals("在线充值", text(row.findViewById(R.id.id_name)));
		assertEquals("585.00", text(row.findViewById(R.id.id_overM)));
	}

	@Test
	public void withdrawMoreThanBalanceIsRefused() {
		GotMoneyFromCount_ got = withdraw(openWallet(), "招商银行", "600", "123456");
		waitToast("余额不足");
		assertFalse(got.isFinishing());
		// A refused withdrawal leaves the balance at 500 and adds no log row, so moneylog keeps
		// its 2 rows.
		assertEquals(500, user("demo").get("money").getAsDouble(), 0.001);
		assertEquals(2, server.table("moneylog").size());
	}

	@Test
	public void withdrawWithWrongPayPasswordIsRefused() {
		withdraw(openWallet(), "招商银行", "100", "654321");
		waitToast("支付密码错误");
		assertEquals(500, user("demo").get("money").getAsDouble(), 0.001);
	}

	@Test
	public void topUpOpensOnlinePaymentAndLeavesBalance() throws Exception {
		AcMyWallet_ wallet = openWallet();
		AcChageMoney_ charge = click(wallet, R.id.id_qiandao_charge, AcChageMoney_.class);
		type(charge, R.id.id_chage_money, "50.256");
		// The field keeps two decimals and drops the third digit, so 50.256 becomes 50.25, not
		// 50.26.
		assertEquals("50.25", text(charge, R.id.id_chage_money));
		charge.findViewById(R.id.id_chage_submit).performClick();
		AcWebView_ pay = next(charge, AcWebView_.class);
		assertEquals(1, pay.getIntent().getIntExtra("whichPage", 0));
		String url = pay.getIntent().getStringExtra("url");
		JsonArray payinfo = server.table("payinfo");
		JsonObject p = payinfo.get(payinfo.size() - 1).getAsJsonObject();
		assertEquals("101", p.get("UserID").getAsString());
		// Amount is stored in cents: 50.25 × 100 = 5025.
		assertEquals(5025, p.get("Amount").getAsLong());
		// The payment URL names the newest payinfo row by its onlinID.
		assertTrue(url.endsWith("onlinid=" + p.get("onlinID").getAsString()));
		String page = new String(fetch(url), StandardCharsets.UTF_8);
		// The page fetched from that URL reports the payment as unpaid.
		assertTrue(page.contains("未支付"));
		assertEquals(500, user("demo").get("money").getAsDouble(), 0.001);
	}
}
