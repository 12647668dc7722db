/*
 * Drives the wallet's bank-card screens through the UI and checks both the screens and the
 * server's bankcards table. openCards logs in and walks from the member centre through the wallet
 * to the card list. openSeedCard builds on it to open demo's single seeded card, checking its
 * number, bank and ID number on the way. The tests then edit, delete or try to add a card, each
 * confirmed by a toast and by the stored rows. A user without a pay password is sent to set one
 * first.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.midatix.tytx.views.activity.AcAddBanckCard_;
import com.midatix.tytx.views.activity.AcBanckCardEdit_;
import com.midatix.tytx.views.activity.AcBlanckCardManager_;
import com.midatix.tytx.views.activity.AcEditCardManager_;
import com.midatix.tytx.views.activity.AcMyWallet_;
import com.midatix.tytx.views.activity.AcSetPayPass_;
import com.midatix.tytxz.R;

/** 银行卡: 列表, 添加, 修改, 删除, 支付密码 */
public class BankCardTest extends MemberTestBase {

	/**
	 * Logs in as the given user and returns the card list reached through the wallet tile and the
	 * card-manager row.
	 */
	AcBlanckCardManager_ openCards(String user, String password) {
		AcMyWallet_ wallet = fromCentre(user, password, R.id.id_user_my_wallet, AcMyWallet_.class);
		AcBlanckCardManager_ cards = click(wallet, R.id.id_card_manager_rl, AcBlanckCardManager_.class);
		return cards;
	}

	/** 打开 demo 的那张卡的详情 */
	AcEditCardManager_ openSeedCard() {
		AcBlanckCardManager_ cards = openCards("demo", "shop2024");
		ViewGroup content = (ViewGroup) cards.findViewById(R.id.id_content);
		// The list fills only after the server answers; waiting for exactly one row also checks
		// that the seed holds a single card for demo.
		waitFor(() -> content.getChildCount() == 1);
		assertEquals("6225880137706868", text(content.getChildAt(0).findViewById(R.id.id_card_num)));
		content.getChildAt(0).performClick();
		AcEditCardManager_ detail = next(cards, AcEditCardManager_.class);
		assertEquals("招商银行", text(detail, R.id.id_e_1));
		assertEquals("440106198503151233", text(detail, R.id.id_e_6));
		return detail;
	}

	@Test
	public void editCard() {
		AcEditCardManager_ detail = openSeedCard();
		AcBanckCardEdit_ edit = click(detail, R.id.next, AcBanckCardEdit_.class);
		type(edit, R.id.id_e_4, "体育西支行");
		click(edit, R.id.id_login);
		// Saving asks for the pay password before the change is sent, so the toast and the stored
		// DepositBank appear only after it is entered.
		payPassword("123456");
		waitToast("编辑成功");
		assertEquals("体育西支行", server.find("bankcards", "BankCardID", "1").get("DepositBank").getAsString());
	}

	@Test
	public void deleteCard() {
		AcEditCardManager_ detail = openSeedCard();
		detail.findViewById(R.id.del).performClick();
		// The delete confirmation puts the delete action on the negative button, so pressing it
		// removes card 1 from bankcards.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 删除
		waitToast("删除成功");
		assertNull(server.find("bankcards", "BankCardID", "1"));
	}

	@Test
	public void addCardChecksFieldsCardNumberAndIdNumber() {
		AcAddBanckCard_ add = click(openCards("demo", "shop2024"), R.id.id_add_card, AcAddBanckCard_.class);
		click(add, R.id.id_login);
		assertEquals("请信息填写完整", toast());
		fillCard(add, CARD);
		// The two card numbers differ only in the last digit, so the first is refused and the
		// second passes the number check, which lets the ID number check be reached.
		type(add, R.id.id_e_2, "6217000123456789");
		click(add, R.id.id_login);
		assertEquals("银行卡号不合法", toast());
		type(add, R.id.id_e_2, "6217000123456788");
		type(add, R.id.id_e_6, "440106198503151234");
		click(add, R.id.id_login);
		assertEquals("身份证号不合法", toast());
		// Each refusal happens before anything is stored, so only the seeded card remains.
		assertEquals(1, server.table("bankcards").size());
	}

	@Test
	public void addCardWithWrongPayPasswordIsRefused() {
		AcAddBanckCard_ add = click(openCards("demo", "shop2024"), R.id.id_add_card, AcAddBanckCard_.class);
		fillCard(add, CARD);
		click(add, R.id.id_login);
		payPassword("000000");
		waitToast("支付密码错误");
		// A wrong pay password leaves the add screen open and adds no row.
		assertFalse(add.isFinishing());
		assertEquals(1, server.table("bankcards").size());
	}

	@Test
	public void cardsAskToSetPayPasswordFirst() {
		AcBlanckCardManager_ cards = openCards("newbie", "newbie88");
		AlertDialog d = waitDialog("您还没有设置支付密码！");
		assertEquals("您还没有设置支付密码！", shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		next(cards, AcSetPayPass_.class);
	}
}
