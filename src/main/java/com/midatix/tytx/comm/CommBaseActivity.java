/*
 * Base activity that sets up a context, an inflater and one loading dialog in onCreate, and offers
 * shared helpers for toasts, title bars, list dialogs and local broadcasts. Local broadcasts need
 * one of the two init methods before sendLoacalBoardCast is used. Received intents go to
 * recLocalBroadCast, which subclasses override. onDestroy unregisters the receiver.
 */
package com.midatix.tytx.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.midatix.tytx.MainActivity_;
import com.midatix.tytx.comm.view.StyleProgressDialog;
import com.midatix.tytxz.R;

public class CommBaseActivity extends Activity{
	
	protected Context mContext;
	protected LayoutInflater infla;
	private Dialog wattingDialog;
	protected DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		infla= LayoutInflater.from(mContext);
		// The dialog is built once here, and showProgressDialog and dissmissProgressDialog rely on
		// it, so subclasses must call super.onCreate before using them.
		wattingDialog=StyleProgressDialog.showLoadingDialog("请稍后···", mContext);
	}
	
	
	
	/** 本地广播 */
	private BroadcastReceiver broadCast;
	/**
	 * Either init method sets this field; sendLoacalBoardCast uses it, so one of them must run
	 * first or this is still null.
	 */
	private LocalBroadcastManager localBroadcastManager;

	/** 初始化本地广播发送意图 **/
	public void initLocalBroadCastSendOpintion() {
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	/** 初始化本地广播接收者意图 **/
	public void initLocalBroadCastRecOpintion(IntentFilter filter) {
		localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		// Each intent that matches the filter is passed to recLocalBroadCast, which does nothing
		// unless a subclass overrides it.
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
	
	protected void initImageLoadOption(){
		// Unlike the adapter's options, these cache in memory only and not on disk.
		options = new DisplayImageOptions.Builder()
			 .cacheInMemory(true)
			 .cacheOnDisk(false)
			 .build();
	}
	
	/**
	 * Call after the layout is set, because each view is looked up by id and skipped when absent,
	 * so a layout may have a title but no back or home button.
	 */
	protected void init(String title){
		if(findViewById(R.id.comm_title)!=null&&title!=null){
			((TextView)(findViewById(R.id.comm_title))).setText(title);
		}
		if(findViewById(R.id.comm_back)!=null){
			findViewById(R.id.comm_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		if(findViewById(R.id.id_to_home)!=null){
			findViewById(R.id.id_to_home).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts the main activity without finishing this one, so this activity stays
					// on the back stack.
					startActivity(new Intent(mContext,MainActivity_.class));
				}
			});
		}
		
	}
	
	
	public void showProgressDialog(){
		// The isShowing checks make repeated show or dismiss calls do nothing.
		if(!wattingDialog.isShowing()){
			wattingDialog.show();
		}
	}
	public void dissmissProgressDialog(){
		if(wattingDialog.isShowing()){
			wattingDialog.dismiss();
		}
	}
	
	public void showToastL(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	public void showToastS(String msg){
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
	
	/**
	 * 发送本地广播
	 * 
	 * @param intentSend
	 */
	public void sendLoacalBoardCast(Intent intentSend) {
		localBroadcastManager.sendBroadcast(intentSend);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a receiver set up through initLocalBroadCastRecOpintion is unregistered; a
		// send-only setup leaves broadCast null and skips this.
		if(localBroadcastManager!=null&&broadCast!=null){
			localBroadcastManager.unregisterReceiver(broadCast);
		}
	}
    /**
     * 显示彈出框
     * @param selectItem 这是选择的item，是一个字符串数组
     * @param lister 是一个监听器
     */
    public void showAlertDialog(final String[] selectItem,final CallBackOfSelectAlertDialogItem lister){
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(selectItem,
		new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped entry in selectItem; with a null listener, the
				// tap just closes the list dialog.
				if(lister!=null) lister.onSelectItem(which);
			}
		});
		Dialog dialog = builder.create();
		// Must come before show, because window features can only be requested before the content
		// is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialog.show();
    }
    /** 对话框选择回调  */
    public interface CallBackOfSelectAlertDialogItem{
    	/** 点击条目回调  @param postion 索引  */
    	public void onSelectItem(int  postion);
    }

}
