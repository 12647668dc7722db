/*
 * Runs the payment screen for one order, paying either from the user's available money or through
 * an online bank page. On start it reads the "payMoney" and "orderId" extras, then sends two
 * requests at once: createPayInfo gets the onlineId that both payment paths send, and
 * getUserMoneyM gets the available money and sets isPay. The balance path goes from a password
 * prompt to checkPayPwd and then balancePay; the other path goes through goPay to openBankUrl. A
 * successful balance payment broadcasts "pay_suc", and recLocalBroadCast finishes this activity
 * when that broadcast arrives.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytxz.R;

import java.math.BigDecimal;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.choose_pay_type_layout)
public class AcChoosePayType extends CommBaseActivity {

	@ViewById(R.id.id_total_money)
	TextView yuEText;
	@ViewById(R.id.id_pay_money)
	TextView payMoneyText;
	@ViewById(R.id.id_after_pay_money)
	TextView afterMoneyText;

	boolean isPay = false;

	BigDecimal payMoney = null;
	BigDecimal availableMoney = null;
	
	
	String orderId = null;

	@AfterViews
	void initView() {
		super.init("选择支付");
		String money = getIntent().getStringExtra("payMoney");
		// The extra must be a numeric string, or the BigDecimal constructor throws. HALF_DOWN
		// rounds an exact half toward zero, so "12.345" becomes 12.34 and "12.346" becomes 12.35.
		payMoney = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_DOWN);
		orderId = getIntent().getStringExtra("orderId");
		 // The two requests are not chained, so either callback may run first; onlineId stays null
		 // until the createPayInfo response has been parsed.
		 createPayInfo();
		 getUserMoneyM();
		

		// Listening for "pay_suc" lets a successful payment close this screen through
		// recLocalBroadCast.
		initLocalBroadCastSendOpintion();
		IntentFilter inf = new IntentFilter();
		inf.addAction("pay_suc");
		initLocalBroadCastRecOpintion(inf);
		
	}

	private void getUserMoneyM() {
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserMoneyMessage),
				AddingMap.getNewInstance().put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {

							try {
								JSONObject jo = new JSONObject(status.getContentAsString());
								// The server number is read as a double and then rounded to two
								// places, so a value like 10.1 becomes 10.10 instead of carrying
								// binary noise into the comparison.
								availableMoney = new BigDecimal(jo.getDouble("AvailableMoney")).setScale(2, BigDecimal.ROUND_HALF_DOWN);
								yuEText.setText("￥" + availableMoney.toString());
								// Equal amounts count as enough: available 50.00 and pay 50.00 set
								// isPay and show 0.00 as the remaining amount.
								if (availableMoney.compareTo(payMoney) >= 0) {
									isPay = true;
									BigDecimal lastMoneyBD = availableMoney.subtract(payMoney).setScale(2,
											BigDecimal.ROUND_HALF_DOWN);
									afterMoneyText.setText("￥" + lastMoneyBD.toString());

								} else {
									afterMoneyText.setText("余额不足");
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

	@Click(R.id.btn_use_pay)
	void payWithYuE() {
		// isPay is also still false while the available-money response has not arrived, so an
		// early tap shows this dialog.
		if (!isPay) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("无法使用余额支付，请点击不使用余额支付按钮前往支付");
			builder.setTitle("余额不足");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			// The value follows the legend above goPay: 1 means balance payment.
			payType = 1;
			final EditText inputServer = new EditText(this);
			// Combining the text class with the password variation masks the typed characters.
			inputServer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付密码").setView(inputServer).setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The trimmed input is kept in pwd because balancePay reads it from there
					// after the check succeeds.
					pwd = inputServer.getText().toString().trim();
					checkPayPwd();
				}
			});
			builder.show();
		}
	}

	/**
	 * A result of 1 goes straight on to balancePay. A result of 0 offers to open AcSetPayPass_.
	 * Any other result, unparsable JSON or a null status only shows a toast.
	 */
	private void checkPayPwd() {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.checkPwd),
				AddingMap.getNewInstance().put("id", ShareUserInfoUtil.getUserInfo(mContext).getUid()).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								JSONObject jo = new JSONObject(status.getContentAsString());
								if (jo.getInt("result") == 1) {

									balancePay();

								} else if (jo.getInt("result") == 0) {
									AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
									builder.setMessage("您还没有设置支付密码！");
									builder.setTitle("温馨提示");
									builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int arg1) {
											dialog.dismiss();
											AcChoosePayType.this.startActivity(
													new Intent(AcChoosePayType.this.mContext, AcSetPayPass_.class));
										}
									});
									builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.create().show();
								} else {
									showToastL("友好提示：网络错误，请稍后重试");
								}
							} catch (JSONException e) {
								showToastL("友好提示：网络错误，请稍后重试");
								
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}

					}
				});
	}

	private void balancePay() {

		// PayAmount is sent in the same units as payMoney, e.g. "12.34". onlineId comes from the
		// createPayInfo response.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.balancePay),
				AddingMap.getNewInstance().put("onlineID", onlineId).put("OrderId", orderId)
						.put("PayAmount", payMoney.toString()).put("PayPsw", pwd).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								JSONObject jo = new JSONObject(status.getContentAsString());
								// Only result 4 counts as success; for every other code the
								// server's "msg" text is shown in a dialog.
								if (jo.getInt("result") == 4) {
									showToastL("支付成功");
									// This broadcast also reaches recLocalBroadCast here, so this
									// activity finishes after launching the order page.
									sendLoacalBoardCast("pay_suc");
									Intent intent = new Intent(mContext, AcOrderPage_.class);
									intent.putExtra("orderState", "9");
									AcChoosePayType.this.startActivity(intent);
								} else {

									AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
									builder.setMessage(jo.getString("msg"));
									builder.setTitle("支付失败");
									builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.show();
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

	private String onlineId = null;

	private void createPayInfo() {
		showProgressDialog();
		// The progress dialog shown here is shared with getUserMoneyM, whose callback dismisses
		// it.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.createPayInfo),
				AddingMap.getNewInstance().put("OrderID", orderId)
						.put("Amount",
								payMoney.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString())
						.toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						if (status != null) {
							try {
								JSONObject jo = new JSONObject(status.getContentAsString());
								// The key is "onlinID", not "onlineID". The shown amount is the
								// server's "money_all", not the local payMoney.
								onlineId = jo.getString("onlinID");
								payMoneyText.setText("￥" + jo.getString("money_all"));
							} catch (Exception e) {
								dissmissProgressDialog();
							}
						} else {
							dissmissProgressDialog();
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	@Click(R.id.id_choose_type)
	void payWithOth() {
		payType = 2;
		showProgressDialog();
		// If createPayInfo has not answered yet, onlineId is still null here.
		goPay(onlineId);
	}

	// 0:无 1：余额支付 2：在线支付

	private void goPay(String onlinID) {

		// Amount uses the same times-100 formula as createPayInfo, and BankAccountType is sent
		// empty.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.goPay),
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid())
						.put("BankAccountType", "")
						.put("Amount",
								payMoney.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString())
						.put("onlinid", onlinID).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							try {
								String result = status.getContentAsString();
								// Parse errors and a missing "url" key are caught silently, so no
								// page opens and nothing is shown.
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									openBankUrl(jo.getString("url"));
								}

							} catch (Exception e) {

							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}

					}
				});
	}

	private void openBankUrl(String url) {

		// The bank page is shown inside AcWebView_ under a fixed title, with the server-supplied
		// URL.
		Intent intent = new Intent(mContext, AcWebView_.class);
		intent.putExtra("title", "在线支付");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private int payType = 0;
	private String pwd = null;

	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		if (intent.getAction().equals("pay_suc")) {
			AcChoosePayType.this.finish();
		}
	}

}
