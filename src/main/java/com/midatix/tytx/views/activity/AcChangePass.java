/*
 * Runs the password change for the logged-in user in three steps: an SMS code is requested for the
 * shown phone number, the code is checked with the server, and only then is the old/new password
 * pair sent. sendPhoneCode fires the code request and starts a 20-second countdown on the button,
 * driven by a Timer whose ticks are posted to a main-thread Handler. nextStep validates the form
 * and calls checkCode, whose success callback calls changePassWord. The shared getCodeStatu gates
 * both steps, and messageId carries the id from the code response into the check request.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytxz.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.login_change_pass)
public class AcChangePass extends CommBaseActivity {

	/**
	 * Button state: INIT before any request, LOADING while the countdown runs, RESTART once it has
	 * ended and a new code may be requested.
	 */
	enum GetCodeStatu {
		INIT, LOADING, RESTART
	};

	@ViewById(R.id.id_phone)
	TextView ephone;
	@ViewById(R.id.id_code)
	EditText code;
	@ViewById(R.id.id_password)
	EditText epassword;
	@ViewById(R.id.id_get_code)
	Button getCode;
	@ViewById(R.id.id_userLastPass)
	EditText userLastPass;
	@ViewById(R.id.id_password_again)
	EditText userPassAgain;

	private String phone;
	/**
	 * Set from a non-zero "result" in the send-code response and sent as "id" to checkCode; it
	 * stays 0 if no such response arrived.
	 */
	private int messageId;
	// 调用接口倒计时
	private int codeDelay = 20;
	/**
	 * Created together in showCodeBtn, so task is non-null whenever timer is; both are cancelled
	 * at countdown end or in onDestroy.
	 */
	Timer timer;
	TimerTask task;
	private GetCodeStatu getCodeStatu;

	@AfterViews
	void initView() {
		getCodeStatu = GetCodeStatu.INIT;
		super.init("修改密码");

		// 判断是否有收货人信息的电话号码，如果没有，则使用账号信息中自带的电话号码
		Map<String, String> deliInfoMap = ShoppingCartManager.deliverInfoMap;
		if (deliInfoMap.get("recPhone") != null) {
			ephone.setText(deliInfoMap.get("recPhone"));
		} else {
			ephone.setText(AcUserCenter.phone);
		}
		initLocalBroadCastSendOpintion();
	}

	@Click(R.id.id_get_code)
	void sendPhoneCode() {
		// Ignores taps while the countdown runs, so only one code request and one timer exist at a
		// time.
		if (getCodeStatu == GetCodeStatu.LOADING) {
			return;
		}
		phone = ephone.getText().toString().trim();

		// Only an 11-character number is accepted; no request is sent and the countdown does not
		// start otherwise.
		if (phone.length() != 11) {
			showToastL("请输入正确的手机号码");
		} else {
			// The response only shows the server message; the countdown below starts right away,
			// without waiting for this reply.
			HttpUtil
					.ajax(UrlUtil.getServiceUrl(ConfigMain.getCode),
							AddingMap.getNewInstance().put("phone", phone)
									.put("code", "[card]示例商城，10分钟内有效。（示例商城客服不会索取此验证码，切勿告知他人）请在页面中输入以完成验证，有问题请致电：4000000000")
									.toParamMap(), new AjaxCallBack() {
								@Override
								public void callBack(AjaxStatus status) {
									dissmissProgressDialog();
									if (status != null) {
										try {
											JSONObject jo = new JSONObject(
													status.getContentAsString());
											if (jo.getInt("result") != 0) {
												messageId = jo.getInt("result");
											}
											showToastL(jo.getString("msg"));
										} catch (JSONException e) {
											showToastL(e.getMessage());
										}
									} else {
										showToastL("友好提示：网络错误，请稍后重试");
									}
								}
							});
			// 验证码倒计时
			showCodeBtn();
		}
	}

	/**
	 * Runs only from INIT or RESTART, resetting codeDelay to 20 and replacing the previous timer.
	 */
	private void showCodeBtn() {
		if (getCodeStatu == GetCodeStatu.INIT
				|| getCodeStatu == GetCodeStatu.RESTART) {
			getCodeStatu = GetCodeStatu.LOADING;
			codeDelay = 20;
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					// TimerTask runs on a background thread, so the button text is updated through
					// the handler instead.
					handler.sendMessage(message);
				}
			};
			// No initial delay and a 1-second period, so the first tick arrives at once.
			timer.schedule(task, 0, 1 * 1000);
			getCode.setBackgroundResource(R.drawable.round_corner_getcode_gray_button);
			getCode.setText("重新获取(20S)");
		}
	}

	@Click(R.id.id_complete)
	void nextStep() {
		phone = ephone.getText().toString().trim();
		// RESTART still counts as having requested a code; only INIT is rejected.
		if (getCodeStatu == GetCodeStatu.INIT) {
			showToastL("请先获取验证码");
		} else if (!(code.getText().toString().trim().length() > 0 && epassword
				.getText().toString().trim().length() > 0
				&& userLastPass.getText().toString().trim().length() > 0 && userPassAgain
				.getText().toString().trim().length() > 0)) {
			showToastL("请填写完整信息");

		} else {
			// Old and new passwords are compared after trimming, as they are when sent.
			if (epassword.getText().toString().trim()
					.equals(userLastPass.getText().toString().trim())) {
				showToastL("新旧密码不能相同");
			} else {
				if (epassword.getText().toString().trim()
						.equals(userPassAgain.getText().toString().trim())) {
					// The password is changed only after the server accepts the code for
					// messageId.
					HttpUtil
							.ajax(UrlUtil.getServiceUrl(ConfigMain.checkCode),
									AddingMap
											.getNewInstance()
											.put("id", messageId + "")
											.put("code",
													code.getText().toString()
															.trim())
											.toParamMap(), new AjaxCallBack() {
										@Override
										public void callBack(AjaxStatus status) {
											dissmissProgressDialog();
											if (status != null) {
												try {
													JSONObject jo = new JSONObject(
															status.getContentAsString());
													if (jo.getInt("result") == 0) {
														changePassWord();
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
				} else {
					showToastL("两次输入的密码不同");
				}
			}
		}
	}

	/**
	 * The server reports success as result 1 and a wrong old password as -1; any other value is a
	 * generic failure.
	 */
	private void changePassWord() {
		BeanOfUserInfo userInfo = ShareUserInfoUtil.getUserInfo(mContext);
		HttpUtil
				.ajax(UrlUtil.getServiceUrl(ConfigMain.changePass),
						AddingMap
								.getNewInstance()
								.put("UserName", userInfo.getLoginName().trim())
								.put("OldPassword",
										userLastPass.getText().toString().trim())
								.put("NewPassword",
										epassword.getText().toString().trim())
								.toParamMap(), new AjaxCallBack() {

							@Override
							public void callBack(AjaxStatus status) {
								dissmissProgressDialog();
								if (status != null) {
									try {
										JSONObject jo = new JSONObject(status
												.getContentAsString());
										if (jo.getInt("result") == 1) {
											showToastL("修改密码成功");
											BeanOfUserInfo beanU = ShareUserInfoUtil
													.getUserInfo(mContext);
											// Turning off auto-login before broadcasting
											// "outToLogin" means the user must sign in again with
											// the new password.
											beanU.setAutoLogin(false);
											beanU.saveToUserInfo();
											sendLoacalBoardCast("outToLogin");
											AcChangePass.this.finish();
										} else if (jo.getInt("result") == -1) {
											showToastL("原密码错误");
										} else {
											showToastL("修改密码失败");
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

	/**
	 * Returns the value before decrementing: the first tick shows 20 and leaves 19, and the
	 * twentieth tick shows 1 and leaves 0, which ends the countdown.
	 */
	private int getDelaySec() {
		codeDelay = codeDelay - 1;
		return codeDelay + 1;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				getCode.setText("重新获取(" + Integer.toString(getDelaySec()) + "S)");
				// At 0 the timer stops, the button returns to its active look, and the state
				// becomes RESTART so a new code can be requested.
				if (codeDelay == 0) {
					timer.cancel();
					task.cancel();
					getCodeStatu = GetCodeStatu.RESTART;
					getCode.setBackgroundResource(R.drawable.round_corner_getcode_button);
					getCode.setText("重新发送");
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the ticks so no more messages reach the handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		super.onDestroy();
	}
}
