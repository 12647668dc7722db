/*
 * User center screen. Once views are bound, it sets the title, starts three asynchronous requests
 * (profile, available credit, order counts by state) whose callbacks fill the header and counters,
 * and registers for local payment broadcasts that refresh the order counts. The click handlers
 * each open another screen; changeView opens the order list filtered by one of four states.
 * onResume reloads the avatar from a URL built from a base path, the user id and ".jpg".
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfUserMessageFull;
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

/***
 * 个人中心
 */
@EActivity(R.layout.my_page_layout)
public class AcUserCenter extends CommBaseActivity {
	@ViewById(R.id.user_img)
	ImageView myImgV;// 头像

	@ViewById(R.id.id_username)
	TextView userName;
	@ViewById(R.id.id_userphone)
	TextView userPhone;

	@ViewById(R.id.id_jifen)
	TextView userJifen;

	@ViewById(R.id.id_order_num_submit)
	TextView orderNumSubm;
	@ViewById(R.id.id_order_num_sure)
	TextView orderNumSure;
	@ViewById(R.id.id_order_num_send)
	TextView orderNumSend;
	@ViewById(R.id.id_order_num_peihuo)
	TextView orderNumPeiH;
	@ViewById(R.id.usercenter_iv_menbership)
	ImageView iv_menbership;
	/**
	 * Static, so it is shared by all instances and overwritten each time a profile response is
	 * applied; it stays empty until the first one arrives.
	 */
	public static String phone = "";

	/**
	 * Last parsed profile; set only in the getUserInfo callback and read by setUpView.
	 */
	BeanOfUserMessageFull beanTem;

	@AfterViews
	void initView() {
		super.init("我的");
		// The three requests run concurrently. Only getUserInfo shows the progress dialog, but all
		// three callbacks dismiss it, so it closes when the first response arrives.
		getUserInfo();
		getMyIntegralDetail();
		getOrderNumSum();

		IntentFilter inf = new IntentFilter();
		inf.addAction("pay_off_suc");
		inf.addAction("pay_suc");
		// Both actions reach recLocalBroadCast, which reloads the order counts after a payment.
		initLocalBroadCastRecOpintion(inf);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than initView so the avatar reloads each time the screen comes
		// back to the front.
		ImageLoader.getInstance().displayImage(
				ConfigMain.userImg
						+ ShareUserInfoUtil.getUserInfo(mContext).getUid()
						+ ".jpg", myImgV);

	}

	/**
	 * 意见反馈
	 */
	@Click(R.id.id_about_us)
	void toFeedBack() {
		startActivity(new Intent(mContext, AcFeedback_.class));
	}

	/**
	 * 查看我的积分
	 */
	@Click(R.id.id_user_credit)
	void toMyCredit() {
		startActivity(new Intent(mContext, AcMyIntegral_.class));
	}

	/**
	 * 兑换积分商城
	 */
	@Click(R.id.id_credit_mall)
	void toCreditMall() {
		startActivity(new Intent(mContext, AcIntegralMall_.class));

	}

	/**
	 * 设置
	 */
	@Click(R.id.id_setting)
	void toSetting() {
		startActivity(new Intent(mContext, AcSetting_.class));

	}

	/**
	 * 查看订单列表
	 */
	@Click(R.id.id_user_order_list)
	void toOrderPage() {
		startActivity(new Intent(mContext, AcOrderPage_.class));

	}

	/**
	 * 查看我的收藏
	 */
	@Click(R.id.id_my_cot)
	void toMyCot() {
		startActivity(new Intent(mContext, AcMyCollection_.class));

	}

	/**
	 * 进入我的钱包
	 */
	@Click(R.id.id_user_my_wallet)
	void toMyWallet() {
		startActivity(new Intent(mContext, AcMyWallet_.class));
	}

	/**
	 * 推荐商家
	 */
	@Click(R.id.id_recommend)
	void toReco() {
		startActivity(new Intent(mContext, AcRecommendSeller_.class));
	}

	/**
	 * 我的优惠券
	 */
	@Click(R.id.id_mycoupon)
	void toMycoupon() {
		startActivity(new Intent(mContext, AcMyCoupon_.class));
	}

	/**
	 * 我的会员卡
	 */
	@Click(R.id.id_mymember)
	void toMymember() {
		startActivity(new Intent(mContext, AcMymenber_.class));
	}

	private void getUserInfo() {
		showProgressDialog();
		// The profile is requested by the uid stored in shared user info.
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.getUserInfo),
				AddingMap
						.getNewInstance()
						.put("id",
								ShareUserInfoUtil.getUserInfo(mContext)
										.getUid()).toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {

						dissmissProgressDialog();
						// A null status is treated as a network failure and shown as a long toast.
						if (status != null) {
							String con = status.getContentAsString();
							try {
								Gson gson = new Gson();
								// Parse errors, and any exception thrown while setUpView fills the
								// views, are caught below and shown as a toast with the exception
								// message.
								beanTem = gson.fromJson(con,
										BeanOfUserMessageFull.class);
								setUpView();
							} catch (Exception e) {
								showToastL(e.getMessage());
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}

					}
				});
	}

	void setUpView() {
		userName.setText(beanTem.getUserName());
		phone = beanTem.getPhone();
		// Levels 0, 1 and 2 map to the ordinary, gold and diamond badges; any other value leaves
		// the badge image unchanged.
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
		// The phone is masked by keeping characters 0–2 and 7–10; for example, "12345678901" is
		// shown as "123****8901".
		String beginStr = phone.substring(0, 3);
		String endStr = phone.substring(7, 11);
		userPhone.setText(beginStr + "****" + endStr);
	}

	/**
	 * 获取我的积分
	 */
	private void getMyIntegralDetail() {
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
								// getInt throws JSONException when AvailableCredit is missing or
								// is not a number; the catch below shows its message.
								userJifen.setText(jo
										.getInt("AvailableCredit") + "");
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
	 * 查看订单列表查得所有订单的数量
	 */
	private void getOrderNumSum() {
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
								// Maps the response keys to counters: submit to submitted, confirm
								// to confirmed, peihuo to the peihuo counter, fahuo to the sent
								// counter. Any missing key throws before the counters after it are
								// set.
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
	 * 进入不同状态下的订单列表
	 * 
	 * @param view
	 */
	@Click({ R.id.id_submit_over, R.id.id_sure_over, R.id.id_distribution,
			R.id.id_send_over, })
	void changeView(View view) {
		// Maps the clicked tile to a state: submit 0, sure 1, distribution 2, send 3. For example,
		// tapping id_sure_over opens the order list with orderState "1".
		int state = 0;
		switch (view.getId()) {
		case R.id.id_submit_over:
			state = 0;
			break;
		case R.id.id_sure_over:
			state = 1;
			break;
		case R.id.id_distribution:
			state = 2;
			break;
		case R.id.id_send_over:
			state = 3;
			break;
		default:
			// Any other id opens nothing.
			return;
		}
		Intent intent = new Intent(mContext, AcOrderPage_.class);
		// The state is passed as a String extra, not an int.
		intent.putExtra("orderState", state + "");
		startActivity(intent);

	}

	@Override
	public void recLocalBroadCast(Intent intent) {
		// Any broadcast action this screen receives triggers a refresh of the order counts.
		super.recLocalBroadCast(intent);
		getOrderNumSum();
	}
}
