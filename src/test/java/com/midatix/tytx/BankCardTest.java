package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.midatix.tytx.views.activity.AcAddBanckCard_;
import com.midatix.tytx.views.activity.AcBanckCardEdit_;
import com.midatix.tytx.views.activity.AcBlanckCardManager_;
import com.midatix.tytx.views.activity.AcEditCardManager_;
import com.midatix.tytx.views.activity.AcMyWallet_;
import com.midatix.tytx.views.activity.AcSetPayPass_;
import com.midatix.tytxz.R;

/** 银行卡: 列表, 添加, 修改, 删除, 支付密码 */
public class BankCardTest extends MemberTestBase {

	static final int[] FIELDS = { R.id.id_e_1, R.id.id_e_2, R.id.id_e_3, R.id.id_e_4, R.id.id_e_5, R.id.id_e_6 };

	AcBlanckCardManager_ openCards(String user, String password) {
		AcMyWallet_ wallet = fromCentre(user, password, R.id.id_user_my_wallet, AcMyWallet_.class);
		AcBlanckCardManager_ cards = click(wallet, R.id.id_card_manager_rl, AcBlanckCardManager_.class);
		return cards;
	}

	/** 打开 demo 的那张卡的详情 */
	AcEditCardManager_ openSeedCard() {
		AcBlanckCardManager_ cards = openCards("demo", "shop2024");
		ViewGroup content = (ViewGroup) cards.findViewById(R.id.id_content);
		waitFor(() -> content.getChildCount() == 1);
		assertEquals("6225880137706868", text(content.getChildAt(0).findViewById(R.id.id_card_num)));
		content.getChildAt(0).performClick();
		AcEditCardManager_ detail = next(cards, AcEditCardManager_.class);
		assertEquals("招商银行", text(detail, R.id.id_e_1));
		assertEquals("440106198503151233", text(detail, R.id.id_e_6));
		return detail;
	}

	/** 填支付密码窗口并确定 */
	static void payPassword(String pwd) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付密码", shadowOf(d).getTitle().toString());
		((EditText) shadowOf(d).getView()).setText(pwd);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void editCard() {
		AcEditCardManager_ detail = openSeedCard();
		AcBanckCardEdit_ edit = click(detail, R.id.next, AcBanckCardEdit_.class);
		((EditText) edit.findViewById(R.id.id_e_4)).setText("体育西支行");
		edit.findViewById(R.id.id_login).performClick();
		payPassword("123456");
		waitToast("编辑成功");
		assertEquals("体育西支行", server.find("bankcards", "BankCardID", "1").get("DepositBank").getAsString());
	}

	@Test
	public void deleteCard() {
		AcEditCardManager_ detail = openSeedCard();
		detail.findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 删除
		waitToast("删除成功");
		assertNull(server.find("bankcards", "BankCardID", "1"));
	}

	@Test
	public void addCardChecksFieldsCardNumberAndIdNumber() {
		AcAddBanckCard_ add = click(openCards("demo", "shop2024"), R.id.id_add_card, AcAddBanckCard_.class);
		add.findViewById(R.id.id_login).performClick();
		assertEquals("请信息填写完整", ShadowToast.getTextOfLatestToast());
		String[] fields = { "工商银行", "6217000123456789", "广东广州", "五山支行", "张三", "440106198503151233" };
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) add.findViewById(FIELDS[i])).setText(fields[i]);
		}
		add.findViewById(R.id.id_login).performClick();
		assertEquals("银行卡号不合法", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.id_e_2)).setText("6217000123456788");
		((EditText) add.findViewById(R.id.id_e_6)).setText("440106198503151234");
		add.findViewById(R.id.id_login).performClick();
		assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.table("bankcards").size());
	}

	@Test
	public void addCardWithWrongPayPasswordIsRefused() {
		AcAddBanckCard_ add = click(openCards("demo", "shop2024"), R.id.id_add_card, AcAddBanckCard_.class);
		String[] fields = { "工商银行", "6217000123456788", "广东广州", "五山支行", "张三", "440106198503151233" };
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) add.findViewById(FIELDS[i])).setText(fields[i]);
		}
		add.findViewById(R.id.id_login).performClick();
		payPassword("000000");
		waitToast("支付密码错误");
		assertFalse(add.isFinishing());
		assertEquals(1, server.table("bankcards").size());
	}

	@Test
	public void cardsAskToSetPayPasswordFirst() {
		AcBlanckCardManager_ cards = openCards("newbie", "newbie88");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "您还没有设置支付密码！"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(cards, AcSetPayPass_.class);
	}
}
