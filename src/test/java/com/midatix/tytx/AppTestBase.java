package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.midatix.tytx.views.activity.AcLogin_;
import com.midatix.tytxz.R;

import shopstub.ShopServer;

/**
 * 测试基类: 每个测试前在 http.proxyPort (surefire 的 argLine 所设) 上启动后台替身, 应用的地址经代理设置到达它.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(Integer.getInteger("http.proxyPort"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 处理主线程的消息 (请求的回调), 直到条件成立, 最多 10 秒 */
	protected void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 打开一个界面 (create, start, resume, visible) */
	protected <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 等到 from 启动下一个界面, 返回其 Intent */
	protected Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * 经真实的登录界面登录: 打开 AcLogin, 填用户名和密码, 点登录, 等到它启动 MainActivity (不打开它).
	 * 之后服务器有该用户的会话, 应用保存了用户 (ShareUserInfoUtil.getUserInfo).
	 * data.json 的种子用户: demo/shop2024 (uid 101, 余额 500, 积分 300, 支付密码 123456, 黄金会员),
	 * newbie/newbie88 (uid 102, 无余额, 无支付密码, 街道未填).
	 */
	protected AcLogin_ login(String userName, String password) {
		AcLogin_ ac = open(AcLogin_.class, new Intent().putExtra("type", 0));
		((EditText) ac.findViewById(R.id.etUserId)).setText(userName);
		((EditText) ac.findViewById(R.id.etUserPass)).setText(password);
		ac.findViewById(R.id.btLogin).performClick();
		assertEquals(MainActivity_.class.getName(), nextStarted(ac).getComponent().getClassName());
		return ac;
	}
}
