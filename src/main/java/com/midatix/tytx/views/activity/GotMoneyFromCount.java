/*
 * Withdrawal form: it shows the available amount passed in as the "price" extra, takes an amount,
 * a bank card and the pay password, and posts them to the waitGotMoney service. On load it asks
 * the checkPwd service whether a pay password exists and, if the result is 0, offers to open the
 * password-setup screen. The card is chosen on a separate screen; broadcasts matching
 * "select_banck" reach recLocalBroadCast, which stores the card ID and shows its name. Amount
 * entry is cut to two decimal places as it is typed.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 提现
 */
@EActivity(R.layout.got_money_from_layout)
public class GotMoneyFromCount extends CommBaseActivity {


    /**
     * The fixed order matters: index 0 is the available amount, 1 the amount to withdraw, 2 the
     * card name and 3 the password, and the code below reads them by these indices.
     */
    @ViewsById({R.id.id_e_1, R.id.id_e_2, R.id.id_e_3, R.id.id_e_4})
    List<View> list;


    /**
     * Set only in recLocalBroadCast, so it stays null and is sent as such until a card has been
     * picked.
     */
    String backID;
    /**
     * Falls back to 0 when the launching intent carries no "price" extra.
     */
    float canPrice;

    @AfterViews
    void initViews() {
        super.init("提现");
        checkPayPwd();

        // recLocalBroadCast reads the "card" and "cardName" extras from intents with this action.
        initLocalBroadCastRecOpintion(new IntentFilter("select_banck"));
        canPrice = getIntent().getFloatExtra("price", 0);
        ((EditText) list.get(0)).setText("￥" + canPrice);

        ((EditText) list.get(1)).addTextChangedListener(new TextWatcher() {

            // Keep at most two digits after the decimal point
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For "12.345" the dot is at 2 and 2 + 3 = 5 < 6, so the text becomes "12.34". The
                // setText call fires this watcher again, but the new length 5 no longer exceeds
                // the limit, so there is no loop. The cursor is moved to the end because setText
                // would otherwise reset it.
                String text = s.toString();
                if (text.contains(".")) {
                    int index = text.indexOf(".");
                    if (index + 3 < text.length()) {
                        text = text.substring(0, index + 3);
                        ((EditText) list.get(1)).setText(text);
                        ((EditText) list.get(1)).setSelection(text.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkPayPwd() {
        // A null status or unparseable JSON is ignored, leaving the form usable without any
        // prompt.
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.checkPwd),
                AddingMap.getNewInstance().put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(), new AjaxCallBack() {
                    @Override
                    public void callBack(AjaxStatus status) {
                        dissmissProgressDialog();
                        if (status != null) {
                            try {
                                JSONObject jo = new JSONObject(status.getContentAsString());
                                // Result 0 from this check means no pay password has been set.
                                if (jo.getInt("result") == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setMessage("您还没有设置支付密码！");
                                    builder.setTitle("温馨提示");
                                    builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            startActivity(new Intent(mContext, AcSetPayPass_.class));
                                        }
                                    });
                                    builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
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

    @Click(R.id.got_money_matter_select)
    void selectBanck() {
        Intent intent = new Intent(mContext, AcBlanckCardManager_.class);
        // Type 1 is passed to the card-management screen.
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Click(R.id.gotmoney_submit)
    void submit() {
        // The dialog is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog();
        // The amount is sent as the raw text from the field; it is not compared with canPrice
        // here.
        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.waitGotMoney),
                AddingMap.getNewInstance().put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid())
                        .put("money", ((EditText) list.get(1)).getText().toString()).put("bankID", backID).put("pwd", ((EditText) list.get(3)).getText().toString())
                        .toParamMap(),
                new AjaxCallBack() {
                    @Override
                    public void callBack(AjaxStatus status) {
                        dissmissProgressDialog();
                        if (status != null) {
                            String con = status.getContentAsString();
                            try {
                                JSONObject jo = new JSONObject(con);
                                // Result 0 is success and closes the form; any other result shows
                                // the server's "msg", and a null status shows the network-error
                                // toast.
                                if (jo.getInt("result") == 0) {
                                    showToastL("提交成功");
                                    finish();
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

    @Override
    public void recLocalBroadCast(Intent intent) {
        super.recLocalBroadCast(intent);
        // The card ID is kept for submit, and the card name fills the read-only field at index 2.
        backID = intent.getStringExtra("card");
        ((TextView) list.get(2)).setText(intent.getStringExtra("cardName"));
    }
}
