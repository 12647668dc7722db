/*
 * Runs a password-reset screen in two steps. Tapping the get-code button sends the trimmed user
 * name to the send-code service and starts a 20-second countdown on that button. The confirm
 * button checks the form and posts the stored message id, code, user name and new password to the
 * check-code service. On success it opens the login screen. getCodeStatu, timer, task and
 * codeDelay are shared by sendPhoneCode, showCodeBtn and the handler: showCodeBtn starts the
 * countdown and the handler ends it.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytxz.R;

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

@EActivity(R.layout.login_get_pass)
public class AcLostPass extends CommBaseActivity {

	/**
	 * INIT means no code has been requested yet, LOADING means the countdown is running and taps
	 * on the button are ignored, and RESTART means the countdown has finished and a new request is
	 * allowed; nextStep only tests for INIT.
	 */
	enum GetCodeStatu {
		INIT, LOADING, RESTART
	}

	@ViewById(R.id.id_userId)
	EditText userName;
	@ViewById(R.id.id_code)
	EditText code;
	@ViewById(R.id.id_password)
	EditText epassword;
	@ViewById(R.id.id_agpassword)
	EditText eagpwd;
	@ViewById(R.id.id_get_code)
	Button getCode;

	private GetCodeStatu getCodeStatu;
	/**
	 * Set from a nonzero "result" in the send-code reply and sent as "id" with the reset request;
	 * when the reply's result is 0 it keeps its earlier value, 0 at first.
	 */
	private int messageId;

	@Override
	protected void onDestroy() {
		// showCodeBtn assigns timer and task together, so a non-null timer means task is set too;
		// cancelling both stops ticks from reaching the handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		super.onDestroy();
	}

	@AfterViews
	void initView() {
		getCodeStatu = GetCodeStatu.INIT;
		super.init("找回密码");
	}

	@Click(R.id.id_get_code)
	void sendPhoneCode() {
		if (getCodeStatu == GetCodeStatu.LOADING) {
			return;
		}
		// An empty or all-space name shows a toast and leaves the state unchanged, so no countdown
		// starts.
		username = userName.getText().toString().trim();
		if (username.equals("")) {
			showToastL("请添加用户名");
		} else {
			// The request is asynchronous and showCodeBtn runs right after it is issued, so the
			// button locks for the countdown whether or not the send succeeds.
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.SENDCODEFORUSERNAME),
					AddingMap.getNewInstance().put("UserName", username.trim())
							.toParamMap(), new AjaxCallBack() {

						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (status != null) {
								try {
									JSONObject jo = new JSONObject(
											status.getContentAsString());
									// The reply's "msg" is shown in a toast whatever the result
									// is; a missing key or bad JSON shows the exception message
									// instead.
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
			showCodeBtn();
		}
	}

	private String username;

	private void showCodeBtn() {
		if (getCodeStatu == GetCodeStatu.INIT
				|| getCodeStatu == GetCodeStatu.RESTART) {
			getCodeStatu = GetCodeStatu.LOADING;
			// Resetting here lets every restart count from 20 again, since the handler leaves
			// codeDelay at 0.
			codeDelay = 20;
			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					// TimerTask.run executes on the Timer's own thread, so it only posts a
					// message; the button is changed in the handler on the thread that created it.
					handler.sendMessage(message);
				}
			};
			// A delay of 0 and a period of 1000 ms make the first tick fire at once and each later
			// tick a second apart.
			timer.schedule(task, 0, 1000);

			getCode.setBackgroundResource(R.drawable.round_corner_getcode_gray_button);
			getCode.setText("重新获取(20S)");
		}
	}

	private int codeDelay = 20;

	// Countdown ticks from the timer; re-enables the button when it reaches zero
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Post-decrement shows the value and then lowers it: the ticks show 20, 19, …, 1,
				// and the tick that shows 1 leaves codeDelay at 0, which ends the countdown about
				// 19 seconds after it began.
				getCode.setText("重新获取(" + Integer.toString(codeDelay--) + "S)");
				if (codeDelay == 0) {
					timer.cancel();
					task.cancel();
					getCodeStatu = GetCodeStatu.RESTART;
					getCode.setBackgroundResource(R.drawable.round_corner_getcode_button);
					getCode.setText("重新发送");
				}
			}
			super.handleMessage(msg);
		};
	};

	Timer timer;
	TimerTask task;

	@Click(R.id.id_act_lost_btn)
	void nextStep() {
		username = userName.getText().toString().trim();
		// Every state other than INIT, including a finished countdown, counts as having requested
		// a code.
		if (getCodeStatu == GetCodeStatu.INIT) {
			showToastL("请先获取验证码");
		} else if (code.getText().toString().trim().length() <= 0
				|| epassword.getText().toString().trim().length() <= 0
				|| userName.getText().toString().trim().length() <= 0) {
			showToastL("请填写完整信息");
		} else if (!epassword.getText().toString()
				.equals(eagpwd.getText().toString())) {
			showToastL("两次密码填写不一致，请重新填写");
		} else {
			HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.PWDCHANGEAJAX_CHECKCODE),
					AddingMap.getNewInstance()
							.put("id", messageId + "")
							.put("code", code.getText().toString().trim())
							.put("UserName", username)
							.put("NewPassword",
									epassword.getText().toString().trim())
							.toParamMap(), new AjaxCallBack() {

						@Override
						public void callBack(AjaxStatus status) {
							dissmissProgressDialog();
							if (status != null) {
								try {
									JSONObject jo = new JSONObject(
											status.getContentAsString());
									// Only a result of 1 counts as success here, unlike the
									// send-code reply, where any nonzero result is kept as an id.
									if (jo.getInt("result") == 1) {
										showToastL("修改成功");
										Intent intent = new Intent(
												AcLostPass.this, AcLogin_.class);
										intent.putExtra("type", 0);
										startActivity(intent);
									} else {
										showToastL(jo.getString("msg"));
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
}
