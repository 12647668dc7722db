/*
 * Runs the first registration step: it checks that a phone number is not yet registered, requests
 * an SMS code for it, runs a 20-second resend countdown on the code button, and checks the entered
 * code before passing the phone and password to the detail form. sendPhoneCode chains the phone
 * check into getCode, which starts the countdown through showCodeBtn. getCodeStatu is shared by
 * the click handlers, the timer handler and nextStep, and moves INIT, then LOADING, then RESTART,
 * then LOADING again. messageId comes from the code response, and nextStep sends it back with the
 * code. A local "finish" broadcast closes this screen once the next step reports success.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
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

@EActivity(R.layout.login_register_layout)
public class AcRegiste extends CommBaseActivity {

    @ViewById(R.id.id_phone)
    EditText ephone;
    @ViewById(R.id.id_code)
    EditText code;
    @ViewById(R.id.id_password)
    EditText epassword;

    @ViewById(R.id.id_get_code)
    Button getCode;

    /**
     * Id returned by the code request when its result is non-zero; nextStep sends it as "id" for
     * the code check. It stays 0 until such a response arrives.
     */
    private int messageId;
    /**
     * Number last read from the phone field; it is set in sendPhoneCode and again in nextStep, so
     * the next screen gets the field's current value.
     */
    private String phone;

    /**
     * Seconds left on the resend countdown; showCodeBtn resets it to 20 each time it starts a new
     * round.
     */
    private int codeDelay = 20;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // Shows the value and then decrements it: starting from 20, the ticks display 20S
                // down to 1S, and the twentieth tick leaves codeDelay at 0.
                getCode.setText("重新获取(" + Integer.toString(codeDelay--) + "S)");
                // At zero both timer and task are cancelled so no more ticks arrive, and the state
                // becomes RESTART so that showCodeBtn accepts another round.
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
    TimerTask task;
    Timer timer;

    /**
     * INIT until a code is first requested, LOADING while the countdown runs, RESTART after it
     * ends.
     */
    private GetCodeStatu getCodeStatu;

    @AfterViews
    void initView() {
        getCodeStatu = GetCodeStatu.INIT;
        super.init("注册");
        // Registers for the "finish" action that AcRegisteMessage broadcasts after a successful
        // registration; recLocalBroadCast handles it.
        initLocalBroadCastRecOpintion(new IntentFilter("finish"));
    }

    @Click(R.id.id_to_login)
    void toLogin() {
        finish();
    }

    @Click(R.id.id_get_code)
    void sendPhoneCode() {
        // Taps during the countdown are ignored, so no duplicate check or SMS requests are sent.
        if (getCodeStatu == GetCodeStatu.LOADING) {
            return;
        }
        phone = ephone.getText().toString().trim();

        // Only the length is checked, so any 11-character trimmed input passes: "13800000000"
        // does, "1380000000" does not.
        if (phone.length() != 11) {
            showToastL("请输入正确的手机号码");
        } else {
            HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.checkPhone), AddingMap.getNewInstance().put("PhoneNo", phone).put("Wholesale",
                    getResources().getString(R.string.parameter_usertypy)).toParamMap(), new AjaxCallBack() {

                @Override
                public void callBack(AjaxStatus status) {

                    dissmissProgressDialog();
                    if (status != null) {
                        try {
                            JSONObject jo = new JSONObject(status.getContentAsString());

                            // A result of 0 means the number is not yet registered; only then is a
                            // code requested.
                            if (jo.getInt("result") == 0) {
                                getCode();
                            } else {
                                showToastL("该手机已注册");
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
     * Sends the phone and message text to the code service, then starts the countdown at once
     * instead of waiting for the reply, so the button locks whatever the request returns.
     */
    void getCode() {
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getCode), AddingMap.getNewInstance().put("phone", phone).put("code",
                "[card]" + "优选商城，10分钟内有效。（优选商城客服不会索取此验证码，切勿告知他人）请在页面中输入以完成验证，有问题请致电：4000000000").toParamMap(),
                new AjaxCallBack() {

                    @Override
                    public void callBack(AjaxStatus status) {
                        dissmissProgressDialog();
                        if (status != null) {
                            try {
                                JSONObject jo = new JSONObject(status.getContentAsString());
                                // Non-zero results are stored as messageId; a result of 0 leaves
                                // the earlier id in place.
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

    enum GetCodeStatu {
        INIT, LOADING, RESTART
    }

    private void showCodeBtn() {
        // Does nothing in LOADING, so a running timer is never replaced by a second one.
        if (getCodeStatu == GetCodeStatu.INIT || getCodeStatu == GetCodeStatu.RESTART) {
            getCodeStatu = GetCodeStatu.LOADING;
            codeDelay = 20;

            timer = new Timer();

            task = new TimerTask() {

                @Override
                public void run() {

                    // 需要做的事:发送消息
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // Zero delay and a 1000 ms period: the first tick fires immediately, then one each
            // second.
            timer.schedule(task, 0, 1000);
            getCode.setBackgroundResource(R.drawable.round_corner_getcode_gray_button);
            getCode.setText("重新获取(20S)");
        }
    }

    @Click(R.id.regist)
    void nextStep() {
        // INIT means no code was ever requested on this screen; LOADING or RESTART lets the check
        // go ahead.
        if (getCodeStatu == GetCodeStatu.INIT) {
            showToastL("请先获取验证码");
        } else if (code.getText().toString().trim().length() <= 0 || epassword.getText().toString().trim().length() <= 0) {
            showToastL("请填写完整信息");
        } else {
            phone = ephone.getText().toString().trim();
            // messageId is sent as text, so a stored 0 becomes "0".
            HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.checkCode), AddingMap.getNewInstance().put("id", new StringBuilder().append(messageId).toString())
                    .put("code", code.getText().toString().trim()).toParamMap(), new AjaxCallBack() {
                @Override
                public void callBack(AjaxStatus status) {
                    dissmissProgressDialog();
                    if (status != null) {
                        try {
                            JSONObject jo = new JSONObject(status.getContentAsString());
                            // On success the trimmed password is passed on as extra "pass"; this
                            // screen stays open until the next screen's "finish" broadcast.
                            if (jo.getInt("result") == 0) {
                                Intent reg_meg = new Intent(mContext, AcRegisteMessage_.class);
                                reg_meg.putExtra("phone", phone);
                                reg_meg.putExtra("pass", epassword.getText().toString().trim());
                                startActivity(reg_meg);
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

    @Override
    protected void onDestroy() {
        // showCodeBtn creates timer and task together, so a non-null timer means task is set too.
        // Cancelling them stops ticks from reaching a destroyed screen.
        if (timer != null) {
            timer.cancel();
            task.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void recLocalBroadCast(Intent intent) {
        super.recLocalBroadCast(intent);
        if (intent.getAction().equals("finish")) {
            finish();
        }
    }

    @Click(R.id.id_xieyi)
    void readXieYi() {
        Intent in = new Intent(mContext, AcWebView_.class);
        in.putExtra("title", "协议");
        // The agreement page depends on the parameter_usertypy resource: a value ending in "2"
        // selects the other article page.
        if (getResources().getString(R.string.parameter_usertypy).endsWith("2")) {
            in.putExtra("url", "http://pay.shop.example/article_2.html");
        } else {
            in.putExtra("url", "http://pay.shop.example/article.html");
        }
        startActivity(in);
    }

}
