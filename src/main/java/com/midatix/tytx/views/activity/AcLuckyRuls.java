/*
 * Loads a fixed rules page into a WebView once the views are bound, and closes the screen when its
 * back control is tapped.
 */
package com.midatix.tytx.views.activity;

import android.webkit.WebView;

import com.midatix.tytxz.R;
import com.midatix.tytx.comm.CommBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_lucky_ruls)
public class AcLuckyRuls extends CommBaseActivity {
	@ViewById(com.midatix.tytxz.R.id.lucky_wv_ruls)
	WebView wv_ruls;

	@AfterViews
	void Init(){
		wv_ruls.loadUrl("http://api.mall.example/cjgz.html");
	}	
	
	@Click(com.midatix.tytxz.R.id.id_lucky_back)
	void back(){
		finish();
	}
	
}
