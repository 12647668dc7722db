/*
 * Checks what happens at start-up. The splash screen chooses between the guide pages and the login
 * screen, and a notification-opened broadcast routes to the screen named by intenttype in its JSON
 * extra. openNotification sends the broadcast and returns the activity the application started
 * from it. appRunning sets a running task list with the main activity in it, which makes the
 * receiver open the named screen directly. Without appRunning, as in the last test, the
 * notification leads to login with type 1, and after a successful login the app continues to the
 * named screen.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcLogin_;
import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytx.views.activity.AcSearchInShop_;
import com.midatix.tytx.views.activity.AcWebView_;
import com.midatix.tytx.views.activity.LeadingActivity_;
import com.midatix.tytx.views.activity.ViewSplashScreen;
import com.midatix.tytxz.R;

import cn.jpush.android.api.JPushInterface;

/** 启动: 闪屏, 首次引导页, 推送通知打开的界面 */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideThenLogin() {
		ViewSplashScreen splash = open(ViewSplashScreen.class, new Intent());
		// Idling the main looper runs the splash's immediate work. That work leaves the tag set
		// holding just "0" and, on a first start, starts the guide at once.
		idle();
		assertEquals(Arrays.asList("0"), new ArrayList<String>(JPushInterface.tags));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LeadingActivity_.class.getName(), next.getComponent().getClassName());

		LeadingActivity_ guide = open(LeadingActivity_.class, next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.id_bannerPage);
		assertEquals(4, pager.getAdapter().getCount());
		clickLastPage(pager);
		assertEquals(AcLogin_.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Clicking the last page clears the first-start flag, which is why the second splash below
		// goes to login and not to the guide.
		assertFalse(ShareUserInfoUtil.isFirstIn(guide));

		// 再次启动: 闪屏 2 秒后到登录
		ViewSplashScreen again = open(ViewSplashScreen.class, new Intent());
		// On a later start nothing is started until the main looper has been advanced by 2000 ms;
		// login then opens with type 0.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent login = shadowOf(again).getNextStartedActivity();
		assertEquals(AcLogin_.class.getName(), login.getComponent().getClassName());
		assertEquals(0, login.getIntExtra("type", -1));
	}

	/** 翻到引导页的最后一页并点它 (进入登录, 记下已看过) */
	static void clickLastPage(ViewPager pager) {
		int last = pager.getAdapter().getCount() - 1;
		// Switching page and then idling lets the pager settle on the last page before it is laid
		// out.
		pager.setCurrentItem(last);
		idle();
		// A fixed 480x800 measure and layout give the pager a size, so the current page view has
		// bounds and can take the click.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		// findViewWithTag compares tags with equals against the boxed int, so pages must be tagged
		// with their Integer position.
		pager.findViewWithTag(last).performClick();
	}

	/** 发出 "通知被打开" 的广播 (JPush 替身的动作与附加字段), 返回应用由此启动的界面 */
	Intent openNotification(String extra) {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is limited to the app's own package, so only the app's receivers get it.
		// idle() then delivers it, and each call reads off one started intent.
		Intent in = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
		in.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(in);
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** 让应用的任务在运行 (JpushReceiver 看 getRunningTasks) */
	void appRunning() {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		Context c = RuntimeEnvironment.getApplication();
		// Both the top and base activity are set to MainActivity_, so the app appears to be in
		// front whichever one is checked.
		t.topActivity = new ComponentName(c, MainActivity_.class);
		t.baseActivity = t.topActivity;
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(t));
	}

	@Test
	public void notificationOpensTheScreenItNames() {
		appRunning();
		Intent goods = openNotification("{\"intenttype\":\"1\",\"goodsId\":\"7\"}");
		assertEquals(AcGoodsDetail_.class.getName(), goods.getComponent().getClassName());
		assertEquals("7", goods.getStringExtra("goodsId"));
		Intent shop = openNotification("{\"intenttype\":\"2\",\"shopId\":\"3\"}");
		assertEquals(AcSearchInShop_.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("shopId"));
		Intent web = openNotification("{\"intenttype\":\"4\",\"url\":\"http://rules.shop-app.example/AppCreditRule.html\",\"title\":\"积分规则\"}");
		assertEquals(AcWebView_.class.getName(), web.getComponent().getClassName());
		assertEquals("积分规则", web.getStringExtra("title"));
		Intent search = openNotification("{\"intenttype\":\"5\",\"searchText\":\"大米\"}");
		assertEquals(AcSearchGoods_.class.getName(), search.getComponent().getClassName());
		assertEquals("大米", search.getStringExtra("searchText"));
		// An empty extra names no screen, and the result is the login screen.
		Intent empty = openNotification("");
		assertEquals(AcLogin_.class.getName(), empty.getComponent().getClassName());
	}

	@Test
	public void notificationWhileNotRunningLogsInFirst() {
		Intent in = openNotification("{\"intenttype\":\"1\",\"goodsId\":\"7\"}");
		assertEquals(AcLogin_.class.getName(), in.getComponent().getClassName());
		// type 1 marks a login opened from a notification. The goods id goes along, so after login
		// the app opens goods 7 directly.
		assertEquals(1, in.getIntExtra("type", 0));

		AcLogin_ ac = open(AcLogin_.class, in);
		type(ac, R.id.etUserId, "demo");
		type(ac, R.id.etUserPass, "shop2024");
		click(ac, R.id.btLogin);
		Intent next = nextStarted(ac);
		assertEquals(AcGoodsDetail_.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("goodsId"));
	}
}
