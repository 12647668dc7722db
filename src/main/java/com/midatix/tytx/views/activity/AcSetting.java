/*
 * Settings screen that shows the app version, opens the screens for editing profile, password and
 * delivery time, and logs the user out.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.widget.TextView;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ComUtil;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytxz.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设置页面
 */
@EActivity (R.layout.setting_page_layout)
public class AcSetting extends CommBaseActivity {
	@ViewById (R.id.id_version)
	TextView versionName;
	
	@AfterViews
	void initView() {
		super.init("设置");
		try {
			// If reading the version name throws, the exception is swallowed and the label stays
			// as the layout left it.
			versionName.setText("V"+ComUtil.getVersionName(mContext));
		} catch (Exception e) {
			
		}
		initLocalBroadCastSendOpintion();
	}
	
	@Click (R.id.id_edit_user_info)
	void toEditInfo() {
		startActivity(new Intent(mContext, AcEditUserInfo_.class));
	}
	
	@Click (R.id.id_edit_user_pass)
	void toEditPwd() {
		startActivity(new Intent(mContext, AcChangePass_.class));
	}
	
	@Click (R.id.id_edit_user_deliver)
	void toEditDeliver() {
		startActivity(new Intent(mContext, AcChooseDeliveryTime_.class));
	}
	
	// The about-us button is bound but does nothing.
	@Click (R.id.id_edit_user_about)
	void toAboutUs() {
		
	}
	
	@Click (R.id.id_out_login)
	void outLogin() {
		// The cleared auto-login flag is saved before the "outToLogin" broadcast is sent and the
		// screen finishes.
		BeanOfUserInfo beanU = ShareUserInfoUtil.getUserInfo(mContext);
		beanU.setAutoLogin(false);
		beanU.saveToUserInfo();
		sendLoacalBoardCast("outToLogin");
		this.finish();
		
	}
}
