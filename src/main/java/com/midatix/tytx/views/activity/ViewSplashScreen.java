/*
 * Launch screen: it first posts a single push tag "0" through a Handler to
 * JPushInterface.setAliasAndTags. If ShareUserInfoUtil reports a first run, it opens the guide at
 * once and closes. Otherwise it waits 2000 ms, changes the window flags and opens the login screen
 * with type 0.
 */
package com.midatix.tytx.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytxz.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class ViewSplashScreen extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aplashscreen);
		setJpushTag();
		if(ShareUserInfoUtil.isFirstIn(this)){
			Intent intent = new Intent(this,LeadingActivity_.class);
			startActivity(intent);
			finish();
		}else{
			// The Handler is created on the main thread, so the delayed runnable runs there 2000
			// ms later.
			new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                WindowManager.LayoutParams params = getWindow().getAttributes();
	                // The window flags are changed just before leaving for the login screen.
	                params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
	                getWindow().setAttributes(params);
	                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	                Intent mainIntent = new Intent(ViewSplashScreen.this, AcLogin_.class);
					mainIntent.putExtra("type",0);
	                startActivity(mainIntent);
	                finish();
	            }
	        },2000);
		}
	}
	
	
	/**
	 * Posting the tag set through this handler makes the JPush call run later on the main thread,
	 * after onCreate returns.
	 */
	Handler mhanHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj);
		};
	};
	
	
	void setJpushTag(){
		// Exactly one tag, "0", is registered; a LinkedHashSet would drop duplicates if more were
		// added.
		String[] sArray={"0"};
	    Set<String> tagset = new LinkedHashSet<String>();
	    for(String sTagItme : sArray) {tagset.add(sTagItme);}
	    Message msg = new Message();
	    msg.obj = tagset;
	    mhanHandler.sendMessage(msg);
	}
}
