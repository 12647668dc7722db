/*
 * Shows the user's membership. Setup loads the avatar from ConfigMain.userImg plus the uid and
 * ".jpg", shows the login name, then requests the member info. The callback maps UserLevel 0, 1 or
 * 2 to a level label, adding the formatted UserLevelTime date for levels 1 and 2. It fills the two
 * status views from Descript2 and Descript. The progress dialog opened in initView is closed only
 * in that callback.
 */
package com.midatix.tytx.views.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class AcMymenber 我的会员
 */
@EActivity(R.layout.activity_ac_mymenber)
public class AcMymenber extends CommBaseActivity {

	@ViewById(R.id.mymenber_iv_uhead)
	ImageView iv_uhead;

	@ViewById(R.id.mymenber_tv_uname)
	TextView tv_uname;

	@ViewById(R.id.mymenber_tv_level)
	TextView tv_level;

	@ViewById(R.id.mymenber_tv_welstate)
	TextView tv_welstate;

	@ViewById(R.id.mymenber_tv_state)
	TextView tv_state;

	@AfterViews
	void initView() {
		this.init("我的会员");

		// The dialog is opened here and dismissed in setmembermsg's callback, so setmembermsg has
		// to run after this line.
		showProgressDialog();

		ImageLoader
				.getInstance()
				.displayImage(
						ConfigMain.userImg
								+ ShareUserInfoUtil.getUserInfo(mContext)
										.getUid() + ".jpg", iv_uhead);
		tv_uname.setText(ShareUserInfoUtil.getUserInfo(mContext)
				.getLoginName());
		setmembermsg();
	}

	/**
	 * set 会员信息
	 */
	public void setmembermsg() {
		/** 获取后台的会员信息 */
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.GETUSERINFO),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus ajaxStatus) {
						dissmissProgressDialog();
						if (null != ajaxStatus) {
							try {
								String con = ajaxStatus.getContentAsString();
								JSONObject object = new JSONObject(con);
								// Stripping "/Date(" and ")/" leaves the millisecond count, so
								// "/Date(86400000)/" yields 86400000. That is formatted as
								// yyyy/MM/dd in the device time zone. The date is parsed before
								// the switch, so a missing UserLevelTime throws JSONException
								// before any view is set, even for level 0.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy/MM/dd");
								// 格式化后的时间
								String TimeStr = sdf
										.format(new Date(Long
												.parseLong(object
														.getString(
																"UserLevelTime")
														.replace("/Date(", "")
														.replace(")/", ""))));
								// Levels other than 0, 1 and 2 match no case and leave tv_level
								// unchanged.
								switch (object.getInt("UserLevel")) {
								case 0:
									tv_level.setText("普通用户");
									break;
								case 1:
									tv_level.setText("黄金会员（" + TimeStr + "）");
									break;
								case 2:
									tv_level.setText("钻石会员（" + TimeStr + "）");
									break;
								}

								tv_state.setText(object.getString("Descript2"));
								tv_welstate
										.setText(object.getString("Descript"));

							} catch (JSONException e) {
								// A JSON failure shows the same network-error toast as a null
								// status.
								showToastL("友好提示：网络错误，请稍后重试");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

}
