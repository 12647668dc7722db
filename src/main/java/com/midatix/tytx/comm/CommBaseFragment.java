/*
 * Base fragment with the same helpers as the activity. onAttach stores the host as mContext and
 * builds the inflater, so every other helper works only after attachment. Local broadcasts need an
 * init method before sending, and the receiver is removed in onDestroy. Progress dialog calls are
 * passed to the host activity.
 */
package com.midatix.tytx.comm;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CommBaseFragment extends Fragment{
	
	protected Context mContext;
	protected LayoutInflater infla;
	
	protected DisplayImageOptions options;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every later helper uses this context, so none of them works before the fragment is
		// attached.
		mContext=activity;
		infla= LayoutInflater.from(mContext);
	}
	
	/** 本地广播 */
	private BroadcastReceiver broadCast;
	private LocalBroadcastManager localBroadcastManager;

	/** 初始化本地广播发送意图 **/
	public void initLocalBroadCastSendOpintion() {
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	/** 初始化本地广播接收者意图 **/
	public void initLocalBroadCastRecOpintion(IntentFilter filter) {
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		broadCast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				recLocalBroadCast(intent);
			}
		};
		localBroadcastManager.registerReceiver(broadCast, filter);
	}
	/**
	 * 子界面需要进行重写
	 * @param intent
	 */
	public void recLocalBroadCast(Intent intent){
		
	}
	/**
	 * 发送本地广播
	 * 
	 * @param actionString
	 */
	public void sendLoacalBoardCast(String actionString) {
		Intent intentSend = new Intent();
		intentSend.setAction(actionString);
		localBroadcastManager.sendBroadcast(intentSend);
	}
	
	protected void initImageLoadOption(){
		options = new DisplayImageOptions.Builder()
			 .cacheInMemory(true)
			 .cacheOnDisk(false)
			 .build();
	}
	
	public void showProgressDialog(){
		((CommBaseActivity)mContext).showProgressDialog();
	}
	public void dissmissProgressDialog(){
		((CommBaseActivity)mContext).dissmissProgressDialog();
	}
	/**
	 * Does not call super, so nothing is written into outState for this fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	public void showToastL(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	public void showToastS(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a receiver created by initLocalBroadCastRecOpintion is removed here.
		if(localBroadcastManager!=null&&broadCast!=null){
			localBroadcastManager.unregisterReceiver(broadCast);
		}
	}
}
