/*
 * Turns opened JPush notifications into screen launches. When a notification is opened, it checks
 * whether a task of the package in MY_PKG_NAME is running, then parses the JSON extra payload. The
 * payload's intenttype picks goods detail, shop search, web page or goods search, and each of
 * these reads its own keys from the same JSON. Without such a task, the raw payload goes to
 * AcLogin_ instead. Other actions only read values or do nothing.
 */
package com.midatix.tytx.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.midatix.tytx.comm.CommBaseApplication;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.model.BeanOfUserInfo;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcLogin_;
import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytx.views.activity.AcSearchInShop_;
import com.midatix.tytx.views.activity.AcWebView_;

import java.util.List;

import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

	/**
	 * Read from stored user data once, when the receiver is constructed, through the application
	 * context; onReceive does not refresh it.
	 */
	BeanOfUserInfo userInfo;

	/**
	 * Raw payload string of the last opened notification, forwarded to AcLogin_ whenever the
	 * target screen is not opened directly.
	 */
	String jsonstr;

	public JpushReceiver() {
		userInfo = ShareUserInfoUtil.getUserInfo(CommBaseApplication
				.getContext());
	}

	@Override
	public void onReceive(Context context, Intent intentReceived) {
		Bundle bundle = intentReceived.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intentReceived.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intentReceived
				.getAction())) {
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intentReceived
				.getAction())) {
			// Despite its name, this becomes true only when one of at most 100 running tasks has a
			// top or base activity in MY_PKG_NAME; it reflects a running task, not a login check.
			Boolean islogin=false;
			
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    	// get the info from the currently running task
	    	List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(100);
	    	String MY_PKG_NAME = "com.midatix.tytxz";
			for(ActivityManager.RunningTaskInfo info : taskInfo){
				 if(info.topActivity.getPackageName().equals(MY_PKG_NAME)||info.baseActivity.getPackageName().equals(MY_PKG_NAME)){
					islogin = true; 
			     }
			}
			
			
			int i = 0;
			// Iterates all extra keys but acts only on EXTRA_EXTRA, so the payload is handled at
			// most once per broadcast.
			for (String key : bundle.keySet()) {
				i++;
				if (key.equals(JPushInterface.EXTRA_EXTRA)) {
					// An empty payload opens AcLogin_ with type 0 and no payload, regardless of
					// islogin.
					if (bundle.getString(JPushInterface.EXTRA_EXTRA)
							.isEmpty()) {							
						Intent intent = new Intent(context, AcLogin_.class);
						intent.putExtra("type", 0);
						// NEW_TASK is needed because a broadcast receiver's context is not an
						// activity; CLEAR_TOP reuses an existing instance by closing the
						// activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					} else {
						try {
							JSONObject json = new JSONObject(bundle
									.getString(JPushInterface.EXTRA_EXTRA));
							Intent intent;
							jsonstr = bundle.getString(JPushInterface.EXTRA_EXTRA);
							// getString coerces a numeric intenttype to text; a missing key or
							// non-numeric text throws, is caught below, and nothing starts.
							// Example: {"intenttype":"1","goodsId":"42"} with a running task opens
							// AcGoodsDetail_ with goodsId 42.
							switch (Integer.valueOf(json.getString("intenttype"))) {
							case 1:
								if(islogin){
								
								intent = new Intent(context, AcGoodsDetail_.class);
								intent.putExtra("goodsId", json.getString("goodsId"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								}else{
									intent = new Intent(context, AcLogin_.class);
									intent.putExtra("jsonstr", jsonstr);
									intent.putExtra("type", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									
								}
								break;
							case 2:
								if(islogin){
								
								intent = new Intent(context, AcSearchInShop_.class);
								intent.putExtra("shopId", json.getString("shopId"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								
								}else{
									intent = new Intent(context, AcLogin_.class);
									intent.putExtra("jsonstr", jsonstr);
									intent.putExtra("type", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									
								}

								break;
							case 4:
								
								if(islogin){
								
								intent = new Intent(context, AcWebView_.class);
								intent.putExtra("url", json.getString("url"));
								intent.putExtra("title", json.getString("title"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								
								}else{
									intent = new Intent(context, AcLogin_.class);
									intent.putExtra("jsonstr", jsonstr);
									intent.putExtra("type", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									
								}
								
								break;
							case 5:
								
								if(islogin){
								
								intent = new Intent(context, AcSearchGoods_.class);
								intent.putExtra("searchText",
										json.getString("searchText"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								
								}else{
									intent = new Intent(context, AcLogin_.class);
									intent.putExtra("jsonstr", jsonstr);
									intent.putExtra("type", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
									
								}
								
								break;
							// Any other intenttype, such as 3, opens AcLogin_ only when no task is
							// running; with a running task nothing is started.
							default:
								// 未运行时任何类型都先跳转登录
								if(!islogin){
									intent = new Intent(context, AcLogin_.class);
									intent.putExtra("jsonstr", jsonstr);
									intent.putExtra("type", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
								}
								break;
							}
						} catch (Exception e) {
							// Any JSON or number parsing failure lands here and is only logged, so
							// the notification opens nothing.
							Log.e("JpushErr", e.toString());
						}
					}
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intentReceived
				.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE
				.equals(intentReceived.getAction())) {
			boolean connected = intentReceived.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}
}
