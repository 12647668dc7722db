package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.tytx.views.activity.AcUserCenter_;

/** 会员功能 (积分, 抽奖, 钱包, 银行卡, 反馈) 的测试: 登录后从个人中心进入各界面 */
public abstract class MemberTestBase extends AppTestBase {

	/** 登录, 打开个人中心, 点 buttonId, 打开它启动的界面 */
	protected <T extends Activity> T fromCentre(String user, String password, int buttonId, Class<T> c) {
		login(user, password);
		AcUserCenter_ centre = open(AcUserCenter_.class, new Intent());
		return click(centre, buttonId, c);
	}

	/** 在 from 上点 buttonId, 打开它启动的界面 (须是 c) */
	protected <T extends Activity> T click(Activity from, int buttonId, Class<T> c) {
		from.findViewById(buttonId).performClick();
		return next(from, c);
	}

	/** 打开 from 启动的界面 (须是 c) */
	protected <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = nextStarted(from);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return open(c, intent);
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** 处理主线程已排队的消息 (对话框按钮, 本地广播) */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到出现这条提示 */
	protected void waitToast(String toast) {
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected JsonObject user(String name) {
		return server.find("users", "UserName", name);
	}
}
