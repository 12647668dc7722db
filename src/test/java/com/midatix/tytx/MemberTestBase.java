package com.midatix.tytx;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midatix.tytx.views.activity.AcUserCenter_;
import com.midatix.tytxz.R;

/** 会员功能 (积分, 抽奖, 钱包, 银行卡, 反馈) 的测试: 登录后从个人中心进入各界面 */
public abstract class MemberTestBase extends AppTestBase {

	/** 登录, 打开个人中心, 点 buttonId, 打开它启动的界面 */
	protected <T extends Activity> T fromCentre(String user, String password, int buttonId, Class<T> c) {
		login(user, password);
		AcUserCenter_ centre = open(AcUserCenter_.class, new Intent());
		return click(centre, buttonId, c);
	}

	/** 这个 TextView 的文字 */
	protected static String text(View v) {
		// v must be a TextView, or the cast throws ClassCastException.
		return ((TextView) v).getText().toString();
	}

	/** 一张能加上的银行卡: 银行, 卡号, 开户地, 支行, 户名, 身份证号 (卡号与身份证号都合法) */
	static final String[] CARD = { "工商银行", "6217000123456788", "广东广州", "五山支行", "张三", "440106198503151233" };

	/** 在添加银行卡界面依次填六栏 */
	protected static void fillCard(Activity add, String[] fields) {
		// The ids follow the same order as the CARD fields. fields needs at least six entries, or
		// indexing throws.
		int[] ids = { R.id.id_e_1, R.id.id_e_2, R.id.id_e_3, R.id.id_e_4, R.id.id_e_5, R.id.id_e_6 };
		for (int i = 0; i < ids.length; i++) {
			type(add, ids[i], fields[i]);
		}
	}
}
