/*
 * Lets the user change the payment password from a screen of three fields: old password, new
 * password and confirmation. When the views are ready, checkPayPwd asks the server whether a
 * payment password exists; if not, it offers to open AcSetPayPass_. submit validates the fields
 * locally and sends the old and new values with the user's uid, finishing on success.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytxz.R;

import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewsById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码
 */
@EActivity(R.layout.chage_pay_pass)
public class AcChangePayPass extends CommBaseActivity {
	/**
	 * Order follows the id list: index 0 is the old password, 1 the new one, 2 the confirmation.
	 */
	@ViewsById({ R.id.id_chage_oldpass, R.id.id_chage_newpass,
			R.id.id_chage_sure_newpass })
	List<EditText> editList;

	@AfterViews
	void initViews() {
		checkPayPwd();
		super.init("修改支付密码");
	}

	@Click(R.id.id_complete)
	void submit() {
		// Every field must be non-empty after trimming before any comparison is made.
		for (int i = 0; i < editList.size(); i++)
			if (editList.get(i).getText().toString().trim().length() <= 0) {
				showToastL("请填写完整");
				return;
			}

		// Once new and confirmation match, comparing the old password with the confirmation is the
		// same as comparing it with the new one.
		if (!editList.get(1).getText().toString().trim()
				.equals(editList.get(2).getText().toString().trim())) {
			showToastL("两次密码输入不一致");
		} else if (editList.get(0).getText().toString().trim()
				.equals(editList.get(2).getText().toString().trim()))
			showToastL("新旧密码不能相同");
		else {
			showProgressDialog();
			HttpUtil
					.ajax(UrlUtil.getServiceUrl(ConfigMain.setPayPass),
							AddingMap
									.getNewInstance()
									.put("id",
											ShareUserInfoUtil.getUserInfo(
													mContext).getUid()
													+ "")
									.put("newpwd",
											editList.get(1).getText()
													.toString().trim())
									.put("oldpwd",
											editList.get(0).getText()
													.toString().trim())
									.toParamMap(), new AjaxCallBack() {

								@Override
								public void callBack(AjaxStatus status) {
									dissmissProgressDialog();
									if (status != null) {
										try {
											JSONObject jo = new JSONObject(
													status.getContentAsString());
											// Result 0 means success here; any other result shows
											// the server's message.
											if (jo.getInt("result") == 0) {
												showToastL("修改成功");
												AcChangePayPass.this.finish();
											} else {
												showToastL(jo
														.getString("msg"));
											}
										} catch (JSONException e) {
											showToastL(e.getMessage());
										}
									} else {
										showToastL("友好提示：网络错误，请稍后重试");
									}
								}
							});
		}
	}

	/**
	 * 检查用户是否设置过支付密码
	 */
	private void checkPayPwd() {
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.checkPwd),
				AddingMap.getNewInstance()
						.put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid())
						.toParamMap(), new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								JSONObject jo = new JSONObject(
										status.getContentAsString());
								// Result 0 means no payment password is set; the dialog offers to
								// open the set screen, and any other result shows nothing.
								if (jo.getInt("result") == 0) {
									//还没有支付密码  去设置
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mContext);
									builder.setMessage("您还没有设置支付密码！");
									builder.setTitle("温馨提示");
									builder.setPositiveButton("现在就去",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													startActivity(new Intent(mContext, AcSetPayPass_.class));
												}
											});
									builder.setNegativeButton("稍后再去",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								}
							} catch (JSONException e) {
							}
						}
					}
				});

	}
}
