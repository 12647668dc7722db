package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
		// The port comes from the http.proxyPort system property. App requests reach the server
		// through that proxy.
		server = ShopServer.start(Integer.getInteger("http.proxyPort"));
	}

	/** 等应用在后台的请求与取图 (net.pelnemex 的线程, UIL 的任务) 做完再停替身: 它们的回调留在本测试里, 不落到下一个测试的启动中 */
	@After
	public void stopServer() throws InterruptedException {
		// Polls every 20 ms for up to 10 s, then stops the server whether or not the work has
		// finished.
		long end = System.currentTimeMillis() + 10000;
		while (backgroundWork() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		server.stop();
	}

	/** 有线程正在跑应用的后台工作 */
	static boolean backgroundWork() {
		// Looks through every live thread's stack for frames from the app's HTTP library or the
		// image loader core.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith("net.pelnemex.") || e.getClassName().startsWith("com.nostra13.universalimageloader.core.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** 本地广播管理器是静态单例, 前面测试里没销毁的界面还收着广播 (如 Refresh_Order 后弹出它们的提示): 每个测试用新的 */
	@Before
	public void freshLocalBroadcasts() throws Exception {
		// Clearing the singleton field makes the next getInstance build a new manager with no
		// receivers.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** 处理主线程的消息 (请求的回调), 直到条件成立, 最多 10 秒 */
	protected void waitFor(BooleanSupplier done) {
		// Messages run before each check, so a condition that is already true returns without
		// sleeping. After 10 s the test fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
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

	/** 处理主线程已排队的消息 (对话框按钮, 本地广播) */
	protected static void idle() {
		// Runs only the messages due now. Delayed messages stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 打开一个界面 (create, start, resume, visible) */
	protected <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 等到 from 启动下一个界面, 返回其 Intent */
	protected Intent nextStarted(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the one found is kept in
		// the array.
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
		type(ac, R.id.etUserId, userName);
		type(ac, R.id.etUserPass, password);
		click(ac, R.id.btLogin);
		// Fails the test unless MainActivity is the next screen started.
		assertEquals(MainActivity_.class.getName(), nextStarted(ac).getComponent().getClassName());
		return ac;
	}

	/** 等到 from 启动该界面, 返回其 Intent (跳过别的) */
	protected Intent started(Activity from, Class<?> c) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Each poll removes one started intent. Intents for other classes are dropped.
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		return next[0];
	}

	/** 打开 from 启动的界面 (须是 c) */
	protected <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = nextStarted(from);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return open(c, intent);
	}

	/** 在 a 上点 id 所指的视图 */
	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** 在 from 上点 id, 打开它启动的界面 (须是 c) */
	protected <T extends Activity> T click(Activity from, int id, Class<T> c) {
		click(from, id);
		return next(from, c);
	}

	/** 在 a 的输入框 id 里填 text */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** a 里该 id 的 TextView 的文字 */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** v (一行列表项, 一块界面) 里该 id 的 TextView 的文字 */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 最近一条提示 (Toast) 的文字 */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等到出现这条提示 */
	protected void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** 等到弹出标题或内容为 text 的对话框 */
	protected AlertDialog waitDialog(String text) {
		AlertDialog[] d = new AlertDialog[1];
		waitFor(() -> {
			d[0] = ShadowAlertDialog.getLatestAlertDialog();
			// Either the title or the message may match. String.valueOf turns a missing one into
			// "null", which never matches.
			return d[0] != null && (text.equals(String.valueOf(shadowOf(d[0]).getTitle()))
					|| text.equals(String.valueOf(shadowOf(d[0]).getMessage())));
		});
		return d[0];
	}

	/** 点对话框的按钮 (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE) */
	protected static void press(AlertDialog d, int which) {
		// Fails with a clear assertion when the dialog has no such button.
		assertNotNull(d.getButton(which));
		d.getButton(which).performClick();
	}

	/** 在弹出的 "支付密码" 窗口填 pwd 并确定 */
	protected void payPassword(String pwd) {
		AlertDialog d = waitDialog("支付密码");
		// Checked exactly because waitDialog would also accept a dialog whose message matches.
		assertEquals("支付密码", shadowOf(d).getTitle().toString());
		((EditText) shadowOf(d).getView()).setText(pwd);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	/** 选中最近弹出的选择框 (地址/类型, 列表 id_addr_list) 的第 i 项 */
	protected static void pick(int i) {
		// Uses the latest dialog of any kind, which must contain the id_addr_list list.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.id_addr_list);
		// No row view is passed. The position also serves as the row id.
		lv.performItemClick(null, i, i);
	}

	/** 取该地址 (经代理到替身) 的内容 */
	protected static byte[] fetch(String url) throws IOException {
		// This plain URL access also goes through the proxy settings to the server.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** 服务器上该用户名的用户行 */
	protected JsonObject user(String name) {
		return server.find("users", "UserName", name);
	}
}
