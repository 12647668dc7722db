/*
 * Sets the user's payment password from a new-password field and a confirmation field. submit
 * checks that both are non-blank after trimming and that they match, then posts the user ID, the
 * new password and an empty old password. A result of 0 closes the screen; any other result shows
 * the server's msg text.
 */
package com.midatix.tytx.views.activity;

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

@EActivity (R.layout.set_pay_pass)
public class AcSetPayPass extends CommBaseActivity {
	// Index 0 is the new password and index 1 its confirmation, following the order of the ids.
	@ViewsById ({R.id.id_chage_newpass,R.id.id_chage_sure_newpass})
	List<EditText> editList;
	@AfterViews
	void initViews() {
		super.init("设置支付密码");
	}
	/**
	 * 提交
	 */
	@Click (R.id.id_pay_pass_submit)
	void submit(){
		for (int i = 0; i < editList.size(); i++) {
			if(editList.get(i).getText().toString().trim().length()<=0){
				showToastL("请填写完整");
				return ;
			}
		}
		if (!editList.get(0).getText().toString().trim().equals(editList.get(1).getText().toString().trim())) {
			showToastL("两次密码输入不一致");
			return;
		}
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.setPayPass),
				AddingMap.getNewInstance().put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid() + "")
				.put("newpwd", editList.get(1).getText().toString().trim())
				.put("oldpwd", "").toParamMap(), new AjaxCallBack() {
						@Override
						public void callBack(AjaxStatus ajaxStatus) {
							// The dialog is dismissed before anything else, so it closes on
							// success, on a server error and on a parse failure alike.
							dissmissProgressDialog();
							if (null != ajaxStatus) {
								try {
									JSONObject jo = new JSONObject(ajaxStatus.getContentAsString());
									if (0 == jo.getInt("result")) {
										showToastL("设置成功");
										finish();
									} else {
										showToastL(jo.getString("msg"));
										return;
									}
								} catch (JSONException e) {
									// Malformed JSON, or a reply missing result or msg, gets the
									// same toast as a null response.
									showToastL("友好提示：网络错误，请稍后重试");
								}
							} else {
								showToastL("友好提示：网络错误，请稍后重试");
							}
						}
					});
	}
}
