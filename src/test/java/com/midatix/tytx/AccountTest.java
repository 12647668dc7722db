/*
 * Drives the account screens through Robolectric against the server object inherited as server:
 * login and auto-login, logout, two-step registration, password recovery and change, and payment
 * password set and change. Each test checks both what the user sees (toasts, dialogs, started
 * screens, field text) and what the server now holds (user records, the session's user). Before
 * each test a handler is attached to the shopstub logger, and smsCode reads verification codes
 * from the lines it collects. sessionUid asks the server which user owns the app's cookie, so
 * login is checked on the server side and not only in stored preferences. Most tests rely on the
 * seeded accounts demo and newbie and their starting passwords.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.views.activity.AcChangePass_;
import com.midatix.tytx.views.activity.AcChangePayPass_;
import com.midatix.tytx.views.activity.AcLogin_;
import com.midatix.tytx.views.activity.AcLostPass_;
import com.midatix.tytx.views.activity.AcRegisteMessage_;
import com.midatix.tytx.views.activity.AcRegiste_;
import com.midatix.tytx.views.activity.AcSetPayPass_;
import com.midatix.tytx.views.activity.AcSetting_;
import com.midatix.tytx.views.activity.AcUserCenter_;
import com.midatix.tytxz.R;

import cn.jpush.android.api.JPushInterface;
import net.pelnemex.HttpUtil;
import shopstub.ShopServer;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

/** 账户: 登录, 退出, 注册, 找回/修改密码, 支付密码 */
public class AccountTest extends AppTestBase {

	/** 服务器日志 (短信替身把验证码写在这里) */
	final List<String> log = new ArrayList<String>();
	/**
	 * Appends every message logged under shopstub to log; flush and close have nothing to do
	 * because the list is only held in memory.
	 */
	final Handler logHandler = new Handler() {
		@Override
		public void publish(LogRecord r) {
			log.add(r.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	/**
	 * Logger.getLogger returns the same shared logger for every test, so the handler is added here
	 * and removed after each test; a handler left attached would keep filling an earlier test's
	 * list.
	 */
	@Before
	public void watchLog() {
		Logger.getLogger("shopstub").addHandler(logHandler);
	}

	@After
	public void unwatchLog() {
		Logger.getLogger("shopstub").removeHandler(logHandler);
	}

	/** 日志里发往该手机的最后一个验证码 (等到界面收到发送结果) */
	String smsCode(String phone) {
		// Waits first for the server's log line and then for the screen's sent toast, so the code
		// is read only after both the request and the UI callback have finished.
		waitFor(() -> log.stream().anyMatch(m -> m.startsWith("SMS to " + phone)));
		waitToast("验证码已发送");
		// The loop keeps overwriting code, so if several codes went to the same phone the last
		// logged one wins; null is returned when no line matches, e.g. a line "SMS to 13800000001:
		// code 482913" yields "482913".
		String code = null;
		for (String m : log) {
			Matcher x = Pattern.compile("SMS to " + phone + ": code (\\d+)").matcher(m);
			if (x.find()) {
				code = x.group(1);
			}
		}
		return code;
	}

	/** 与 code 不同的一个验证码 */
	static String wrongCode(String code) {
		// Picks one of two fixed codes, taking the other when code already equals the first, so
		// the result never equals code: "111111" gives "222222", any other input gives "111111".
		return code.equals("111111") ? "222222" : "111111";
	}

	/** 服务器上本应用会话的用户: 带应用的 cookie 调 Manage (不给 id) */
	String sessionUid() {
		// A one-element array lets the anonymous callback hand its answer back to this method,
		// which polls it below.
		String[] got = new String[1];
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserInfo), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				// A null status becomes an empty JSON object, so the parse still succeeds and the
				// method returns null.
				got[0] = status == null ? "{}" : status.getContentAsString();
			}
		});
		waitFor(() -> got[0] != null);
		JsonObject o = JsonParser.parseString(got[0]).getAsJsonObject();
		// No UserID in the answer means the cookie has no logged-in user, reported as null.
		return o.has("UserID") ? o.get("UserID").getAsString() : null;
	}

	// ---- 登录 ----

	@Test
	public void loginOpensMainAndSetsPushTags() {
		// Cleared first so the wait below sees only tags set by this login.
		JPushInterface.tags = null;
		login("demo", "shop2024");
		assertEquals("101", sessionUid());
		BeanOfUserInfo u = ShareUserInfoUtil.getUserInfo(org.robolectric.RuntimeEnvironment.getApplication());
		assertEquals("101", u.getUid());
		assertEquals(1, u.getSSID());
		waitFor(() -> JPushInterface.tags != null);
		// The first two tags are the uid and SSID asserted above; comparing the list's string form
		// also fixes the tags' order.
		assertEquals("[101, 1, 440106, 440106001]", JPushInterface.tags.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // 版本相同: 无更新提示
	}

	@Test
	public void newerPublishedVersionForcesUpdate() {
		JsonObject v = new JsonObject();
		// A newer version with the force flag in the versions table makes the login screen's
		// version check demand an update.
		v.addProperty("Version", "1.0.1");
		v.addProperty("IsForceUpdate", 1);
		server.table("versions").add(v);
		AcLogin_ ac = open(AcLogin_.class, new Intent());
		AlertDialog d = waitDialog("该更新必须更新，否则无法使用哦~");
		press(d, AlertDialog.BUTTON_POSITIVE);
		// The positive button starts an activity whose data string is the package value from
		// ConfigMain.
		assertEquals(ConfigMain.getPackage, nextStarted(ac).getDataString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void autoLoginWaitsForALateForcedUpdate() throws Exception {
		login("demo", "shop2024");
		JsonObject v = new JsonObject();
		v.addProperty("Version", "1.0.1");
		v.addProperty("IsForceUpdate", 1);
		server.table("versions").add(v);
		// 版本检查晚于登录与购物车回答: 等待时放开替身的锁, 其它请求照常回答
		Field f = ShopServer.class.getDeclaredField("pages");
		// pages is private in ShopServer, so reflection is the only way here to swap the handler
		// for one address.
		f.setAccessible(true);
		Map<String, ShopServer.Api> pages = (Map<String, ShopServer.Api>) f.get(server);
		// The real handler is kept so the wrapper can still answer with the real version data once
		// released.
		ShopServer.Api version = pages.get("api.shop.example/Android2.json");
		// An array lets the lambda read a flag the test flips later.
		boolean[] held = { true };
		pages.put("api.shop.example/Android2.json", r -> {
			// server.wait() needs the server's monitor, so the handler runs while holding it; the
			// loop also covers spurious wakeups, as only held[0] becoming false ends it.
			while (held[0]) {
				server.wait();
			}
			return version.handle(r);
		});
		AcLogin_ again = open(AcLogin_.class, new Intent().putExtra("type", 0));
		// Runs the main looper for about two seconds in 20 ms steps, so auto-login and cart
		// answers arrive while the version check is still held.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
		// notifyAll must be called while holding the server's monitor, and setting the flag under
		// the same lock makes the waiting handler see it.
		synchronized (server) {
			held[0] = false;
			server.notifyAll();
		}
		waitDialog("该更新必须更新，否则无法使用哦~");
		// While the forced-update dialog is pending, auto-login must neither open the main screen
		// nor close the login screen.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginWithEmptyFieldsAsksToFillIn() {
		AcLogin_ ac = open(AcLogin_.class, new Intent());
		click(ac, R.id.btLogin);
		assertEquals("请填写完整", toast());
	}

	@Test
	public void loginWithWrongPasswordShowsServerMessage() {
		AcLogin_ ac = open(AcLogin_.class, new Intent());
		type(ac, R.id.etUserId, "demo");
		type(ac, R.id.etUserPass, "nope1234");
		click(ac, R.id.btLogin);
		waitToast("用户名或密码错误");
		// No screen starts, so a failed login leaves the user on the login screen.
		assertNull(shadowOf(ac).getNextStartedActivity());
	}

	@Test
	public void rememberedPasswordLogsInAgainByItself() {
		login("demo", "shop2024");
		// Opened with type 0 after a remembered login, the screen fills both fields from stored
		// info and starts MainActivity_ by itself.
		AcLogin_ again = open(AcLogin_.class, new Intent().putExtra("type", 0));
		assertEquals("demo", text(again, R.id.etUserId));
		assertEquals("shop2024", text(again, R.id.etUserPass));
		assertEquals(MainActivity_.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void uncheckedRememberPasswordIsNotKept() {
		AcLogin_ ac = open(AcLogin_.class, new Intent().putExtra("type", 0));
		// This click unchecks remember-password before logging in.
		click(ac, R.id.tvRemRecodPass);
		type(ac, R.id.etUserId, "demo");
		type(ac, R.id.etUserPass, "shop2024");
		click(ac, R.id.btLogin);
		nextStarted(ac);
		BeanOfUserInfo u = ShareUserInfoUtil.getUserInfo(ac);
		assertFalse(u.isRemChecked());
		assertFalse("shop2024".equals(u.getUserPass()));
	}

	@Test
	public void uncheckedRememberPasswordStaysUncheckedAtTheNextLogin() {
		// Replays the previous test to leave remember-password unchecked, then logs in again with
		// login() and checks the password is still not stored.
		uncheckedRememberPasswordIsNotKept();
		assertFalse("shop2024".equals(ShareUserInfoUtil.getUserInfo(login("demo", "shop2024")).getUserPass()));
	}

	@Test
	public void logoutFromSettingReturnsToLogin() {
		login("demo", "shop2024");
		MainActivity_ main = open(MainActivity_.class, new Intent());
		AcSetting_ setting = open(AcSetting_.class, new Intent());
		click(setting, R.id.id_out_login);
		assertTrue(setting.isFinishing());
		assertFalse(ShareUserInfoUtil.getUserInfo(setting).isAutoLogin());
		Intent next = started(main, AcLogin_.class);
		assertTrue(main.isFinishing());
		// 登录界面保留用户名与密码, 但不再自动登录
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		AcLogin_ ac = open(AcLogin_.class, next);
		assertEquals("demo", text(ac, R.id.etUserId));
		idle();
		assertNull(shadowOf(ac).getNextStartedActivity());
	}

	// ---- 注册 ----

	@Test
	public void registerWithSmsCodeThenLogIn() {
		AcRegiste_ reg = open(AcRegiste_.class, new Intent());
		type(reg, R.id.id_phone, "13900000009");
		click(reg, R.id.id_get_code);
		// The code comes from the server's log, read by smsCode.
		String code = smsCode("13900000009");
		type(reg, R.id.id_code, code);
		type(reg, R.id.id_password, "fresh2024");
		// The click hands back the second registration step, which receives the phone and
		// password.
		AcRegisteMessage_ msg = click(reg, R.id.regist, AcRegisteMessage_.class);
		type(msg, R.id.id_user_name, "fresh");
		type(msg, R.id.id_canyin_name, "新开小馆");
		click(msg, R.id.id_select_canyin_type);
		// pick(n) chooses entry n in the list dialog the previous click opened; the trailing notes
		// name the entry chosen.
		pick(0); // 生鲜食品
		click(msg, R.id.id_addr_pr);
		pick(1); // 广东省
		click(msg, R.id.id_addr_city);
		pick(0); // 广州市
		click(msg, R.id.id_addr_region);
		pick(1); // 天河区
		click(msg, R.id.id_addr_street);
		pick(0); // 石牌街道
		// Checks the last chooser wrote its choice into the field before the form is submitted.
		assertEquals("石牌街道", text(msg, R.id.id_addr_street));
		type(msg, R.id.id_addr_detail, "天河路1号");
		type(msg, R.id.id_receive_name, "王五");
		click(msg, R.id.id_regist_test);
		waitToast("注册成功，请耐心等待审核");
		assertTrue(msg.isFinishing());

		// The server record keeps the phone from step one, the area and street codes of the picked
		// entries, and the picked type's name.
		JsonObject u = user("fresh");
		assertEquals("13900000009", u.get("phone").getAsString());
		assertEquals("440106", u.get("AreaID").getAsString());
		assertEquals("440106001", u.get("StreetCode").getAsString());
		assertEquals("生鲜食品", u.get("type").getAsString());

		login("fresh", "fresh2024");
		// The new account logs in and the server session belongs to the uid just created.
		assertEquals(u.get("uid").getAsString(), sessionUid());
	}

	@Test
	public void registerRejectsBadOrTakenPhone() {
		AcRegiste_ reg = open(AcRegiste_.class, new Intent());
		// A seven-digit number fails the app's own check with a toast at once; the next number,
		// already registered, passes that check and is refused by the server.
		type(reg, R.id.id_phone, "1390000");
		click(reg, R.id.id_get_code);
		assertEquals("请输入正确的手机号码", toast());
		type(reg, R.id.id_phone, "13800000001");
		click(reg, R.id.id_get_code);
		waitToast("该手机已注册");
	}

	@Test
	public void registerNeedsCodeAndAllFields() {
		AcRegiste_ reg = open(AcRegiste_.class, new Intent());
		click(reg, R.id.regist);
		// Without a requested code the button stops before any other field is checked.
		assertEquals("请先获取验证码", toast());
		type(reg, R.id.id_phone, "13900000008");
		click(reg, R.id.id_get_code);
		smsCode("13900000008");
		click(reg, R.id.regist);
		assertEquals("请填写完整信息", toast());
	}

	@Test
	public void registerWithWrongCodeShowsServerMessage() {
		AcRegiste_ reg = open(AcRegiste_.class, new Intent());
		type(reg, R.id.id_phone, "13900000007");
		click(reg, R.id.id_get_code);
		String code = smsCode("13900000007");
		// wrongCode guarantees a mismatch whatever code the server sent.
		type(reg, R.id.id_code, wrongCode(code));
		type(reg, R.id.id_password, "fresh2024");
		click(reg, R.id.regist);
		waitToast("验证码错误");
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void registerWithTakenNameIsRefused() {
		// Opens the second step directly with the phone and pass extras it reads.
		Intent in = new Intent().putExtra("phone", "13900000006").putExtra("pass", "fresh2024");
		AcRegisteMessage_ msg = open(AcRegisteMessage_.class, in);
		type(msg, R.id.id_user_name, "demo");
		click(msg, R.id.id_regist_test);
		waitToast("该用户已经存在，请更换名称");
		// The users table still has its two seeded accounts, so nothing was added.
		assertEquals(2, server.table("users").size());
	}

	@Test
	public void registerMessageNeedsAllFields() {
		Intent in = new Intent().putExtra("phone", "13900000006").putExtra("pass", "fresh2024");
		AcRegisteMessage_ msg = open(AcRegisteMessage_.class, in);
		type(msg, R.id.id_user_name, "fresh");
		click(msg, R.id.id_regist_test);
		// Fields are checked one at a time in order, one toast per click.
		waitToast("酒店名称不能为空");
		type(msg, R.id.id_canyin_name, "新开小馆");
		click(msg, R.id.id_regist_test);
		waitToast("请选择酒店类型");
	}

	// ---- 找回密码 ----

	@Test
	public void recoverPasswordWithSmsCode() {
		AcLostPass_ lost = open(AcLostPass_.class, new Intent());
		type(lost, R.id.id_userId, "demo");
		click(lost, R.id.id_get_code);
		// The code goes to the phone on record for demo, not to anything typed.
		String code = smsCode("13800000001");
		type(lost, R.id.id_code, code);
		type(lost, R.id.id_password, "again2024");
		type(lost, R.id.id_agpassword, "again2024");
		click(lost, R.id.id_act_lost_btn);
		Intent next = nextStarted(lost);
		assertEquals(AcLogin_.class.getName(), next.getComponent().getClassName());
		assertEquals("修改成功", toast());
		assertEquals("again2024", user("demo").get("Password").getAsString());
		login("demo", "again2024");
	}

	@Test
	public void recoverPasswordChecksNameAndRepeat() {
		AcLostPass_ lost = open(AcLostPass_.class, new Intent());
		click(lost, R.id.id_get_code);
		// An empty name is caught without the server; the unknown name needs the server's answer,
		// hence waitToast.
		assertEquals("请添加用户名", toast());
		type(lost, R.id.id_userId, "nobody");
		click(lost, R.id.id_get_code);
		waitToast("用户名不存在");
		type(lost, R.id.id_code, "123456");
		type(lost, R.id.id_password, "again2024");
		type(lost, R.id.id_agpassword, "again2025");
		click(lost, R.id.id_act_lost_btn);
		// The mismatched repeat is refused before any code is checked.
		assertEquals("两次密码填写不一致，请重新填写", toast());
	}

	@Test
	public void recoverPasswordWithWrongCodeKeepsPassword() {
		AcLostPass_ lost = open(AcLostPass_.class, new Intent());
		type(lost, R.id.id_userId, "demo");
		click(lost, R.id.id_get_code);
		String code = smsCode("13800000001");
		type(lost, R.id.id_code, wrongCode(code));
		type(lost, R.id.id_password, "again2024");
		type(lost, R.id.id_agpassword, "again2024");
		click(lost, R.id.id_act_lost_btn);
		waitToast("验证码错误");
		// The stored password is unchanged after a rejected code.
		assertEquals("shop2024", user("demo").get("Password").getAsString());
	}

	// ---- 修改密码 (个人中心 -> 设置 -> 修改密码) ----

	AcChangePass_ openChangePass() {
		ShoppingCartManager.deliverInfoMap.clear(); // 前一个测试里 MainActivity 记下的收货人电话
		login("demo", "shop2024");
		AcUserCenter_ center = open(AcUserCenter_.class, new Intent());
		// Waits until the user center shows the loaded name before going into settings.
		waitFor(() -> "demo".equals(text(center, R.id.id_username)));
		AcSetting_ setting = click(center, R.id.id_setting, AcSetting_.class);
		AcChangePass_ ch = click(setting, R.id.id_edit_user_pass, AcChangePass_.class);
		assertEquals("13800000001", text(ch, R.id.id_phone));
		return ch;
	}

	@Test
	public void changePasswordWithSmsCode() {
		AcChangePass_ ch = openChangePass();
		click(ch, R.id.id_get_code);
		type(ch, R.id.id_code, smsCode("13800000001"));
		type(ch, R.id.id_userLastPass, "shop2024");
		type(ch, R.id.id_password, "better2024");
		type(ch, R.id.id_password_again, "better2024");
		click(ch, R.id.id_complete);
		waitToast("修改密码成功");
		assertTrue(ch.isFinishing());
		assertEquals("better2024", user("demo").get("Password").getAsString());
		// After a password change auto-login is turned off, so the old stored password is not
		// reused.
		assertFalse(ShareUserInfoUtil.getUserInfo(ch).isAutoLogin());
	}

	@Test
	public void changePasswordWithWrongOldPassword() {
		AcChangePass_ ch = openChangePass();
		click(ch, R.id.id_get_code);
		type(ch, R.id.id_code, smsCode("13800000001"));
		type(ch, R.id.id_userLastPass, "wrong2024");
		type(ch, R.id.id_password, "better2024");
		type(ch, R.id.id_password_again, "better2024");
		click(ch, R.id.id_complete);
		waitToast("原密码错误");
		assertEquals("shop2024", user("demo").get("Password").getAsString());
	}

	@Test
	public void changePasswordChecksFields() {
		AcChangePass_ ch = openChangePass();
		click(ch, R.id.id_complete);
		assertEquals("请先获取验证码", toast());
		click(ch, R.id.id_get_code);
		String code = smsCode("13800000001");
		click(ch, R.id.id_complete);
		assertEquals("请填写完整信息", toast());
		type(ch, R.id.id_code, code);
		type(ch, R.id.id_userLastPass, "shop2024");
		type(ch, R.id.id_password, "shop2024");
		type(ch, R.id.id_password_again, "shop2024");
		click(ch, R.id.id_complete);
		// Checks run in order: code requested, all fields filled, new differs from old, repeat
		// matches, then the server's code check.
		assertEquals("新旧密码不能相同", toast());
		type(ch, R.id.id_password, "better2024");
		click(ch, R.id.id_complete);
		assertEquals("两次输入的密码不同", toast());
		type(ch, R.id.id_password_again, "better2024");
		type(ch, R.id.id_code, wrongCode(code));
		click(ch, R.id.id_complete);
		waitToast("验证码错误");
	}

	// ---- 支付密码 ----

	@Test
	public void setPayPasswordWhenNoneYet() {
		// newbie has no payment password, so the change screen offers to set one.
		login("newbie", "newbie88");
		AcChangePayPass_ change = open(AcChangePayPass_.class, new Intent());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有设置支付密码！", shadowOf(d).getMessage().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		// The positive button leads on to the set screen.
		AcSetPayPass_ set = next(change, AcSetPayPass_.class);
		type(set, R.id.id_chage_newpass, "246810");
		type(set, R.id.id_chage_sure_newpass, "246810");
		click(set, R.id.id_pay_pass_submit);
		waitToast("设置成功");
		assertTrue(set.isFinishing());
		assertEquals("246810", user("newbie").get("PayPass").getAsString());
	}

	@Test
	public void setPayPasswordChecksFields() {
		login("newbie", "newbie88");
		AcSetPayPass_ set = open(AcSetPayPass_.class, new Intent());
		click(set, R.id.id_pay_pass_submit);
		assertEquals("请填写完整", toast());
		type(set, R.id.id_chage_newpass, "246810");
		type(set, R.id.id_chage_sure_newpass, "246811");
		click(set, R.id.id_pay_pass_submit);
		assertEquals("两次密码输入不一致", toast());
	}

	@Test
	public void changePayPasswordChecksOldOne() {
		login("demo", "shop2024");
		AcChangePayPass_ change = open(AcChangePayPass_.class, new Intent());
		type(change, R.id.id_chage_oldpass, "000000");
		type(change, R.id.id_chage_newpass, "654321");
		type(change, R.id.id_chage_sure_newpass, "654321");
		click(change, R.id.id_complete);
		waitToast("原支付密码错误");
		assertEquals("123456", user("demo").get("PayPass").getAsString());

		// Only the old password is corrected; the new fields typed earlier are still filled, so
		// the resubmit succeeds.
		type(change, R.id.id_chage_oldpass, "123456");
		click(change, R.id.id_complete);
		waitToast("修改成功");
		assertTrue(change.isFinishing());
		assertEquals("654321", user("demo").get("PayPass").getAsString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // 已有支付密码: 不提示去设置
	}

	@Test
	public void changePayPasswordChecksFields() {
		login("demo", "shop2024");
		AcChangePayPass_ change = open(AcChangePayPass_.class, new Intent());
		click(change, R.id.id_complete);
		assertEquals("请填写完整", toast());
		type(change, R.id.id_chage_oldpass, "123456");
		type(change, R.id.id_chage_newpass, "654321");
		type(change, R.id.id_chage_sure_newpass, "654320");
		click(change, R.id.id_complete);
		assertEquals("两次密码输入不一致", toast());
		// Setting the new password equal to the old one is refused before reaching the server.
		type(change, R.id.id_chage_newpass, "123456");
		type(change, R.id.id_chage_sure_newpass, "123456");
		click(change, R.id.id_complete);
		assertEquals("新旧密码不能相同", toast());
	}
}
