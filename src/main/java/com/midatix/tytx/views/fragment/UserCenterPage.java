/*
 * Shows the logged-in user's profile (name, masked phone, membership badge, available credit,
 * avatar and per-state order counts) and opens other screens from its tiles. Once the views are
 * bound, initView fires the user-info and credit requests, loads the avatar and registers for two
 * payment broadcasts. The user-info response is parsed into beanTem, its level is saved through
 * ShareUserInfoUtil, and setUpView then fills the views from it. Order counts are not fetched in
 * initView; they are fetched in onResume and again whenever one of the registered broadcasts
 * arrives.
 */
package com.midatix.tytx.views.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseFragment;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfUserMessageFull;
import com.midatix.tytx.views.activity.AcCollectionPage_;
import com.midatix.tytx.views.activity.AcFeedback_;
import com.midatix.tytx.views.activity.AcIntegralMall_;
import com.midatix.tytx.views.activity.AcMyCoupon_;
import com.midatix.tytx.views.activity.AcMyIntegral_;
import com.midatix.tytx.views.activity.AcMyWallet_;
import com.midatix.tytx.views.activity.AcMymenber_;
import com.midatix.tytx.views.activity.AcOrderPage_;
import com.midatix.tytx.views.activity.AcRecommendSeller_;
import com.midatix.tytx.views.activity.AcSetting_;
import com.midatix.tytxz.R;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.my_page_noback_layout)
public class UserCenterPage extends CommBaseFragment {

	@ViewById(R.id.id_username)
	TextView userName;
	@ViewById(R.id.id_order_num_submit)
	TextView orderNumSubm;
	@ViewById(R.id.id_order_num_send)
	TextView orderNumSend;
	@ViewById(R.id.id_order_num_sure)
	TextView orderNumSure;
	@ViewById(R.id.id_order_num_peihuo)
	TextView orderNumPeiH;
	@ViewById(R.id.user_img)
	ImageView myImgV;
	@ViewById(R.id.id_jifen)
	TextView userJifen;
	@ViewById(R.id.id_userphone)
	TextView userPhone;
	@ViewById(R.id.usercenter_iv_menbership)
	ImageView iv_menbership;
	/**
	 * Holds the full, unmasked phone number written by setUpView; being static it is shared by
	 * every instance and stays an empty string until a user-info response has been applied.
	 */
	public static String phone="";
	/**
	 * Last parsed user-info response; null until getUserInfo's callback parses one, and setUpView
	 * reads it without a null check.
	 */
	BeanOfUserMessageFull beanTem;

	/**
	 * The progress dialog shown by getUserInfo is dismissed by both request callbacks, so it
	 * closes when whichever response arrives first.
	 */
	@AfterViews
	void initView() {
		getUserInfo();
		getMyIntegralDetail();
		// The avatar URL is the configured prefix, then the stored uid, then ".jpg"; for uid 42 it
		// ends in "42.jpg".
		ImageLoader.getInstance().displayImage(
				ConfigMain.userImg
						+ ShareUserInfoUtil.getUserInfo(mContext).getUid()
						+ ".jpg", myImgV);
		// Only these two actions reach recLocalBroadCast, and each one triggers a reload of the
		// order counts.
		IntentFilter inf = new IntentFilter();
		inf.addAction("pay_off_suc");
		inf.addAction("pay_suc");
		initLocalBroadCastRecOpintion(inf);
	}

	/**
	 * Each tile handler starts its generated activity with no extras; only changeView passes data
	 * to the screen it opens.
	 */
	@Click(R.id.id_sys_msg)
	void toFeedBack() {
		startActivity(new Intent(mContext, AcFeedback_.class));
	}

	@Click(R.id.id_mycredit)
	void toMyCredit() {
		startActivity(new Intent(mContext, AcMyIntegral_.class));
	}

	@Click(R.id.id_procredit)
	void toCreditMall() {
		startActivity(new Intent(mContext, AcIntegralMall_.class));
	}

	@Click(R.id.id_mysetting)
	void toSetting() {
		startActivity(new Intent(mContext, AcSetting_.class));
	}

	@Click(R.id.id_myorder)
	void toOrderPage() {
		startActivity(new Intent(mContext, AcOrderPage_.class));
	}

	@Click(R.id.id_mycollection)
	void toMyCot() {
		startActivity(new Intent(mContext, AcCollectionPage_.class));
	}

	@Click(R.id.id_mywallet)
	void toMyWallet() {
		startActivity(new Intent(mContext, AcMyWallet_.class));
	}

	@Click(R.id.id_recom)
	void toReco() {
		startActivity(new Intent(mContext, AcRecommendSeller_.class));
	}

	@Click(R.id.id_mycoupon)
	void toMycoupon() {
		startActivity(new Intent(mContext, AcMyCoupon_.class));
	}
	@Click(R.id.id_mymember)
	void toMymember() {
		startActivity(new Intent(mContext, AcMymenber_.class));
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		showProgressDialog();
		// Sends the stored uid as the "id" parameter; the response body is expected to be the JSON
		// form of BeanOfUserMessageFull.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserInfo),
				AddingMap.getNewInstance()
						.put("id",
								ShareUserInfoUtil.getUserInfo(mContext).getUid())
						.toParamMap(), new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						// A null status is treated as a network failure and only shows a toast,
						// leaving the views as they were.
						if (status != null) {
							String con = status.getContentAsString();
							Log.e("Message", con);
							try {
								Gson gson = new Gson();

								// Any exception thrown while parsing, saving the level or filling
								// the views in setUpView lands in the catch below and is shown as
								// a long toast with its message.
								beanTem = gson.fromJson(con,
										BeanOfUserMessageFull.class);
								// The level is persisted before the views are filled, so it is
								// saved even if setUpView then throws.
								ShareUserInfoUtil.saveUsermember(
										mContext,
										beanTem.getUserLevel());
								setUpView();

							} catch (Exception e1) {
								showToastL(e1.getMessage());
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});

	}

	/**
	 * Must run only after beanTem has been set, since every line reads it.
	 */
	void setUpView() {
		userName.setText(beanTem.getUserName());
		phone=beanTem.getPhone();
		// Level 0 shows the ordinary badge, 1 gold and 2 diamond; any other value leaves whatever
		// image the view already has.
		switch (beanTem.getUserLevel()) {
		case 0:
			iv_menbership.setImageDrawable(getResources().getDrawable(R.drawable.membership_ordinaty));
			break;
		case 1:
			iv_menbership.setImageDrawable(getResources().getDrawable(R.drawable.membership_gold));
			break;
		case 2:
			iv_menbership.setImageDrawable(getResources().getDrawable(R.drawable.membership_diamond));
			break;
		default:
			break;
		}
		 // Keeps characters 0–2 and 7–10 around four asterisks, for example "13812345678" becomes
		 // "138****5678"; the phone must have at least 11 characters or substring throws, which
		 // the caller's catch turns into a toast.
		 String  beginStr = phone.substring(0,3);
		 String  endStr = phone.substring(7,11);
		userPhone.setText(beginStr+"****"+endStr);
	}

	/**
	 * 获取积分
	 */
	private void getMyIntegralDetail() {
		// The request sends only a fixed "1"="1" parameter; the credit is read from the integer
		// field AvailableCredit.
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getUserJiFen),
				AddingMap.getNewInstance().put("1", "1").toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							String con = status.getContentAsString();
							try {
								JSONObject jo = new JSONObject(con);
								// getInt throws JSONException when the field is missing or not
								// numeric, which is caught and shown as a toast.
								userJifen
										.setText(jo.getInt("AvailableCredit")
												+ "");
							} catch (JSONException e) {
								showToastL(e.getMessage());
							}
						} else {
							showToastL("网络出错");
						}
					}
				});
	}

	/**
	 * 获取订单数量
	 */
	private void getOrderNumSum() {
		// Response fields map to views as: submit to orderNumSubm, confirm to orderNumSure, peihuo
		// to orderNumPeiH and fahuo to orderNumSend; one missing field stops the remaining ones
		// from being set.
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getOrderNum),
				AddingMap.getNewInstance().put("1", "1").toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							String con = status.getContentAsString();
							try {
								JSONObject jo = new JSONObject(con);
								orderNumSubm.setText(jo.getInt("submit") + "");
								orderNumSure.setText(jo.getInt("confirm") + "");
								orderNumPeiH.setText(jo.getInt("peihuo") + "");
								orderNumSend.setText(jo.getInt("fahuo") + "");
							} catch (JSONException e) {
								showToastL(e.getMessage());
							}
						} else {
							showToastL("网络出错");
						}
					}
				});
	}

	/**
	 * Maps the tapped header to orderState 0–3, for example id_distribution gives 2, and opens the
	 * order list with it; an unrecognised id returns without starting anything.
	 */
	@Click({ R.id.id_submit_over, R.id.id_sure_over, R.id.id_send_over,
			R.id.id_distribution })
	void changeView(View vTemp) {
		int orderState = -1;
		switch (vTemp.getId()) {
		case R.id.id_submit_over:
			orderState = 0;
			break;
		case R.id.id_sure_over:
			orderState = 1;
			break;
		case R.id.id_distribution:
			orderState = 2;
			break;
		case R.id.id_send_over:
			orderState = 3;
			break;
		default:
			return;
		}
		Intent intent = new Intent(mContext, AcOrderPage_.class);
		// The state is sent as a String such as "2", so the receiving activity must read it with
		// getStringExtra.
		intent.putExtra("orderState", orderState + "");
		startActivity(intent);
	}

	/**
	 * The filter registered in initView limits this to the two payment actions, and each one
	 * refreshes the order counts.
	 */
	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		getOrderNumSum();
	}

	/**
	 * Runs on every return to the fragment, and it is also the first point at which order counts
	 * are loaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getOrderNumSum();
	}
}
