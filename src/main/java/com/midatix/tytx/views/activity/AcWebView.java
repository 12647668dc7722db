/*
 * Loads the "url" extra into a WebView with JavaScript enabled, titled by the "title" extra. All
 * navigation stays inside the view, except the payment-success page, which is intercepted and
 * replaced by a non-cancelable dialog. Each dialog button sends a local "pay_suc" broadcast, may
 * open the lucky draw or the order list, and closes the screen. Back steps through the web history
 * before finishing the activity.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytxz.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/***
 * 预览web
 */
@EActivity(R.layout.open_web_url_layout)
public class AcWebView extends CommBaseActivity {

	@ViewById(R.id.id_web_view)
	WebView webView;
	String url;

	/**
	 * A value of 1 marks a recharge flow, which changes the dialog wording and skips opening the
	 * order list; any other value, including the default 0, is treated as an order payment.
	 */
	int whichPage = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void initView() {
		String title = getIntent().getStringExtra("title");
		super.init(title);
		// Enables the local broadcast sending used by the dialog buttons.
		initLocalBroadCastSendOpintion();
		url = getIntent().getStringExtra("url");
		whichPage = getIntent().getIntExtra("whichPage", 0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		// Shown after loadUrl starts and hidden in onPageFinished, so any finished page load,
		// including a redirect, dismisses it.
		showProgressDialog();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 支付成功页面
				if (url.startsWith("http://mall.example/ShoppingCart/PaySuc")) {
					// A stored activity with an SSID above zero means a lucky draw is offered;
					// otherwise a plain confirmation dialog is shown.
					if (ShareUserInfoUtil.getActivityJson(AcWebView.this)
							.getSSID() > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AcWebView.this);
						if (whichPage == 1) {
							builder.setMessage("充值成功,可进行抽奖，是否进入抽奖界面？");
						} else {
							builder.setMessage("订单已提交！供应商将第一时间为您发货，请耐心等候！可进行抽奖，是否进入抽奖界面？");
							builder.setTitle("支付成功");
						}
						builder.setPositiveButton("是的",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										sendLoacalBoardCast("pay_suc");
										Intent intent = new Intent(mContext,
												AcLuckyDraw_.class);
										startActivity(intent);
										finish();
									}
								});
						builder.setNegativeButton("不要",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										sendLoacalBoardCast("pay_suc");
										if (whichPage != 1) {
											Intent intent = new Intent(mContext,
													AcOrderPage_.class);
											// "9" is passed as the order state here, outside the
											// 0–3 range used by the user center's order tiles.
											intent.putExtra("orderState", "9");
											startActivity(intent);
										}

										finish();
									}
								});
						builder.create();
						// Not cancelable, so the user must pick a button, and the broadcast and
						// finish always happen.
						builder.setCancelable(false);
						builder.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AcWebView.this);
						if (whichPage == 1) {
							builder.setMessage("充值成功");
						} else {
							builder.setMessage("订单已提交！供应商将第一时间为您发货，请耐心等候！");
							builder.setTitle("支付成功");
						}
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										sendLoacalBoardCast("pay_suc");
										if (whichPage != 1) {
											Intent intent = new Intent(mContext,
													AcOrderPage_.class);
											intent.putExtra("orderState", "9");
											startActivity(intent);
										}

										finish();
									}
								});
						builder.create();
						builder.setCancelable(false);
						builder.show();
					}

				} else {
					// Every other URL is loaded into the same view; returning true stops the
					// system from handing it to an external browser.
					webView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dissmissProgressDialog();
				// 隐藏银行列表页面中的协议部分
				if (url.startsWith("https://ok.yeepay.com/zhangguitong/get_banks_list/show")) {
					// Injects a script that hides the first element with class 'xieyi' on the bank
					// list page; it runs after each load of that page finishes.
					webView.loadUrl("javascript:(function(){document.documentElement.getElementsByClassName('xieyi')[0].style.display = 'none'})()");
				}

			}

		});

	}

	@Click(R.id.id_back)
	void back() {
		// Uses the web history first, so the activity finishes only when there is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

}
