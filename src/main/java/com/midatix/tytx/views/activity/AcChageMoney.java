/*
 * Tops up an account balance. The amount field is limited to two decimal places. On submit, the
 * amount is sent in hundredths to one endpoint, which returns an onlinID. A second request with
 * the user id, amount and onlinID returns a url, which opens in AcWebView_. One progress dialog
 * stays up across both requests, and the screen closes when a "pay_suc" local broadcast arrives.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytxz.R;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
@EActivity(R.layout.activity_chage_layout)
public class AcChageMoney extends CommBaseActivity {

	@ViewById(R.id.id_chage_money)
	EditText moneyT; // 充值金额

	@AfterViews
	void initViews() {
		super.init("充值");
		moneyT.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// 小数点后最多保留两位
				String text = s.toString();
				// Cuts anything beyond two digits after the first dot, e.g. "12.345": index 2, 2 +
				// 3 = 5 < 6, so it becomes "12.34".
				if (text.contains(".")) {
					int index = text.indexOf(".");
					if (index + 3 < text.length()) {
						text = text.substring(0, index + 3);
						// setText fires this watcher again, but the shortened text passes the
						// length check, so it does not loop. The cursor is moved to the end.
						moneyT.setText(text);
						moneyT.setSelection(text.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		initLocalBroadCastRecOpintion(new IntentFilter("pay_suc"));
	}

	@Click(R.id.id_chage_submit)
	void submit() {
		final Float mm;
		try {
			// Unparsable or non-positive input returns silently, before any dialog or request.
			mm = Float.parseFloat(moneyT.getText().toString().trim());
			if (mm <= 0) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		showProgressDialog();
		HttpUtil.ajax(UrlUtil
				.getServiceUrl(ConfigMain.chageMoney),
				AddingMap.getNewInstance().put("OrderID", "")
						.put("Amount", Math.round(mm * 100) + "").toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								String con = status.getContentAsString();
								JSONObject jo = new JSONObject(con);
								String onlinID = jo.getString("onlinID");
								// The dialog stays up here; goPay's callback dismisses it. It is
								// also dismissed on a JSON error or a null status.
								goPay(onlinID, Math.round(mm * 100) + "");
							} catch (JSONException e) {
								dissmissProgressDialog();
								showToastL(e.getMessage());
							}
						} else {
							dissmissProgressDialog();
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	private void goPay(String onlinID, String amount) {
		HttpUtil.ajax(UrlUtil
				.getServiceUrl(ConfigMain.goPay),
				AddingMap.getNewInstance()
						.put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid())
						.put("BankAccountType", "").put("Amount", amount)
						.put("onlinid", onlinID).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								if (result == null) {
									return;
								}
								JSONObject jo = new JSONObject(result);
								openBankUrl(jo.getString("url"));
							}catch (Exception e) {
								showToastL(e.getMessage());
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	private void openBankUrl(String url) {
		Intent intent = new Intent(mContext, AcWebView_.class);
		intent.putExtra("title", "在线支付");
		intent.putExtra("url", url);
		// whichPage 1 is passed to the web view as given.
		intent.putExtra("whichPage", 1);
		startActivity(intent);
	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		// Closes the screen when the payment flow reports success through a local broadcast.
		if (intent.getAction().equals("pay_suc")) { // 关闭此页面
			finish();
		}
	}

}
