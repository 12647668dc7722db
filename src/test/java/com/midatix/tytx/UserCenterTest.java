/*
 * Tests the user centre and profile screens against the test server's users and orders tables.
 * Some tests seed rows directly through order() and then read the counts the screen shows. Others
 * drive the edit page and the supplement dialog and then read the changed user row back with
 * user(). modifyDialog finds the supplement dialog among Robolectric's shown dialogs, and the
 * tests wait until it returns one. After a profile change the user must log in again: either
 * auto-login is cleared or the login screen is started.
 */
package com.midatix.tytx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.views.activity.AcEditUserInfo_;
import com.midatix.tytx.views.activity.AcLogin_;
import com.midatix.tytx.views.activity.AcMymenber_;
import com.midatix.tytx.views.activity.AcSetting_;
import com.midatix.tytx.views.activity.AcUserCenter_;
import com.midatix.tytx.views.dialog.ModifiMssageDialog;
import com.midatix.tytxz.R;

/** 个人中心与资料: 订单数量, 资料编辑, 补充地址, 头像, 会员 */
public class UserCenterTest extends AppTestBase {

	/**
	 * This overload reads a TextView out of a dialog by id, the same way as for an activity; a
	 * missing id or a view that is not a TextView throws.
	 */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	JsonObject order(String uid, int state) {
		JsonObject o = new JsonObject();
		// The id comes from server.nextId. Only ID, UserID and State are filled, which is enough
		// for the counts read below.
		o.addProperty("ID", String.valueOf(server.nextId("orders")));
		o.addProperty("UserID", uid);
		o.addProperty("State", state);
		server.table("orders").add(o);
		return o;
	}

	@Test
	public void userCenterShowsUserAndOrderCounts() {
		// User 102's rows give two orders in state 0 and one in state 3, so submit reads 2, send
		// reads 1, and sure and peihuo read 0. The state-1 order belongs to user 101 and must not
		// be counted.
		order("102", 0);
		order("102", 0);
		order("102", 3);
		order("101", 1);
		login("newbie", "newbie88");
		AcUserCenter_ center = open(AcUserCenter_.class, new Intent());
		waitFor(() -> text(center, R.id.id_username).equals("newbie") && text(center, R.id.id_order_num_submit).equals("2"));
		// The phone number is shown with its middle four digits masked by asterisks.
		assertEquals("138****0002", text(center, R.id.id_userphone));
		assertEquals("0", text(center, R.id.id_order_num_sure));
		assertEquals("0", text(center, R.id.id_order_num_peihuo));
		assertEquals("1", text(center, R.id.id_order_num_send));
	}

	AcEditUserInfo_ openEditInfo() {
		login("demo", "shop2024");
		AcSetting_ setting = open(AcSetting_.class, new Intent());
		AcEditUserInfo_ edit = click(setting, R.id.id_edit_user_info, AcEditUserInfo_.class);
		waitFor(() -> text(edit, R.id.id_user_name).equals("demo"));
		return edit;
	}

	@Test
	public void editUserInfoSavesAndAsksToLogInAgain() {
		AcEditUserInfo_ edit = openEditInfo();
		assertEquals("天河好味餐厅", text(edit, R.id.id_canyin_name));
		// 酒店名称和推荐人只显示, 不提交: 不能编辑
		assertFalse(edit.findViewById(R.id.id_canyin_name).isEnabled() || edit.findViewById(R.id.id_recomment_name).isEnabled());
		assertEquals("广东省", text(edit, R.id.id_addr_pr));
		assertEquals("天河区", text(edit, R.id.id_addr_region));
		assertEquals("石牌街道", text(edit, R.id.id_addr_street));
		type(edit, R.id.id_receive_name, "赵六");
		type(edit, R.id.id_addr_detail, "天河路200号");
		click(edit, R.id.id_com_submit);
		// A confirm dialog appears before saving, and pressing its positive button sends the
		// change.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitToast("修改成功");
		assertTrue(edit.isFinishing());
		JsonObject u = user("demo");
		assertEquals("赵六", u.get("Linkman").getAsString());
		assertEquals("天河路200号", u.get("ReceiptAddress").getAsString());
		// The street code is not typed in this test; the saved row keeps the code that was loaded
		// with the address.
		assertEquals("440106001", u.get("StreetCode").getAsString());
		// Saving clears auto-login, so the next start needs the password again.
		assertFalse(ShareUserInfoUtil.getUserInfo(edit).isAutoLogin());
	}

	@Test
	public void editUserInfoChecksFields() {
		AcEditUserInfo_ edit = openEditInfo();
		type(edit, R.id.id_user_name, "");
		click(edit, R.id.id_com_submit);
		// The checks stop at the first failure, so the empty name is reported before the phone is
		// looked at. Once the name is restored, the 7-digit phone 1380000 is rejected.
		assertEquals("登录用户名不能为空", toast());
		type(edit, R.id.id_user_name, "demo");
		type(edit, R.id.id_recive_phone, "1380000");
		click(edit, R.id.id_com_submit);
		assertEquals("请填正确的收货人电话", toast());
	}

	/** 显示着的补充资料对话框 */
	static Dialog modifyDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only a ModifiMssageDialog that is still showing counts, so one that was dismissed
			// earlier is skipped; if none is showing, the result is null.
			if (d instanceof ModifiMssageDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void mainAsksForStreetWhenMissing() {
		login("newbie", "newbie88");
		MainActivity_ main = open(MainActivity_.class, new Intent());
		// A lambda cannot assign a local variable, so the found dialog is passed out through a
		// one-element array written inside the wait condition.
		Dialog[] shown = new Dialog[1];
		waitFor(() -> (shown[0] = modifyDialog()) != null);
		Dialog d = shown[0];
		assertEquals("越秀区", text(d, R.id.supplement_tv_area));
		assertEquals("请选择", text(d, R.id.supplement_tv_street));
		d.findViewById(R.id.supplement_btn_submit).performClick();
		// The street label still reads 请选择, so submitting is refused with a toast.
		assertEquals("请选择所在街道", toast());

		d.findViewById(R.id.supplement_tv_area).performClick();
		pick(1); // 天河区
		d.findViewById(R.id.supplement_tv_street).performClick();
		pick(1); // 五山街道
		assertEquals("五山街道", text(d, R.id.supplement_tv_street));
		d.findViewById(R.id.supplement_btn_submit).performClick();
		waitToast("修改成功");
		JsonObject u = user("newbie");
		// The chosen district and street are stored as AreaID and StreetCode, and the app then
		// moves to login.
		assertEquals("440106", u.get("AreaID").getAsString());
		assertEquals("440106002", u.get("StreetCode").getAsString());
		started(main, AcLogin_.class);
	}

	@Test
	public void mainTakesADistrictWithoutStreets() {
		login("newbie", "newbie88");
		open(MainActivity_.class, new Intent());
		Dialog[] shown = new Dialog[1];
		waitFor(() -> (shown[0] = modifyDialog()) != null);
		Dialog d = shown[0];
		d.findViewById(R.id.supplement_tv_area).performClick();
		pick(0); // 越秀区, 没有街道
		// For a district with no streets, the street label is filled in by the dialog itself, and
		// the saved StreetCode becomes "-1".
		assertEquals("该地址无需选择街道", text(d, R.id.supplement_tv_street));
		d.findViewById(R.id.supplement_btn_submit).performClick();
		waitToast("修改成功");
		assertEquals("440104", user("newbie").get("AreaID").getAsString());
		assertEquals("-1", user("newbie").get("StreetCode").getAsString());
	}

	@Test
	public void avatarUploadIsServedBack() throws Exception {
		AcEditUserInfo_ edit = openEditInfo();
		click(edit, R.id.id_user_img);
		AlertDialog items = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the picture-source list is the album, which starts an ACTION_PICK for a
		// result.
		shadowOf(items).clickOnItem(1); // 相册
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File png = new File(edit.getCacheDir(), "me.png");
		// A real 40x30 PNG is written to the cache dir, so the app has an image file to read when
		// the pick result hands back its Uri.
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(png);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The latest dialog is taken right after the result arrives. Waiting both for it to close
		// and for the avatar field to appear makes sure the upload reply was handled.
		Dialog waiting = ShadowDialog.getLatestDialog(); // 上传中, 应用收到答复时关掉
		waitFor(() -> user("demo").has("avatar") && !waiting.isShowing());

		byte[] stored = Base64.getDecoder().decode(user("demo").get("avatar").getAsString());
		assertTrue(stored.length > 0);
		// The avatar is stored in base64, and the bytes served at userImg plus 101.jpg are
		// compared with those stored bytes, not with the PNG written above.
		assertArrayEquals(stored, fetch(ConfigMain.userImg + "101.jpg"));
	}

	@Test
	public void membershipShowsLevelAndTerm() {
		login("demo", "shop2024");
		AcMymenber_ m = open(AcMymenber_.class, new Intent());
		// The expected end date is formatted as yyyy/MM/dd in the JVM's default time zone, so the
		// expected text depends on the test machine's zone.
		String until = new SimpleDateFormat("yyyy/MM/dd").format(new Date(1830297600000L));
		waitFor(() -> text(m, R.id.mymenber_tv_level).equals("黄金会员（" + until + "）"));
		assertEquals("demo", text(m, R.id.mymenber_tv_uname));
		assertEquals("尊敬的黄金会员, 欢迎您", text(m, R.id.mymenber_tv_welstate));
		assertEquals("黄金会员有效", text(m, R.id.mymenber_tv_state));
	}
}
