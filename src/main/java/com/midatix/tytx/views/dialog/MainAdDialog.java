/*
 * An ad dialog that shows an image with a countdown, opens a target chosen by the ad type when the
 * image is tapped, and closes from its close icon. setdialog, called from the constructor,
 * inflates the view, starts image loading when a URL is present and schedules a timer task. That
 * task counts down once a second and posts each value to handler. The handler is created with the
 * dialog, so it runs on the constructing thread's looper rather than the timer thread. There it
 * updates the seconds label, or dismisses the dialog once the value drops below zero.
 */
package com.midatix.tytx.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.model.ADOfBean;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytx.views.activity.AcSearchInShop_;
import com.midatix.tytx.views.activity.AcWebView_;
import com.midatix.tytxz.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainAdDialog extends Dialog implements android.view.View.OnClickListener{
	
	Context context;
	ADOfBean adbean;

	public MainAdDialog(Context context,ADOfBean adbean) {
		super(context, R.style.selectorDialog);
		this.context=context;
		this.adbean=adbean;
		setdialog();
	}

	public ImageView iv_ad;
	public ImageView iv_close;
	public  TextView tv_time;

	public void setdialog() {
		LayoutInflater inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.fad_dailog_layout, null);
		
		iv_ad=(ImageView) view.findViewById(R.id.fad_iv_ad);
		iv_close=(ImageView) view.findViewById(R.id.fad_iv_close);
		tv_time=(TextView) view.findViewById(R.id.fad_tv_time);
		// The image is cleared first, and is loaded only when the URL is not null and not blank.
		iv_ad.setImageBitmap(null);
		String imgUrl=adbean.getImgurl();
		if(imgUrl!=null&&imgUrl.trim().length()>0){
			ImageLoader.getInstance().displayImage(imgUrl, iv_ad);
		}
		iv_close.setOnClickListener(this);
		iv_ad.setOnClickListener(this);
	    
	    // time starts at 8 and is decremented before sending: the first run at delay 0 sends 7,
	    // the eighth sends 0 ("0s"), and the ninth, about 8 seconds in, sends -1, which dismisses.
	    TimerTask timetask=new TimerTask() {
			int time =8;
			@Override
			public void run() {
				time --;
				Message msg=new Message();
				msg.what=time;
				handler.sendMessage(msg);
				
			}
		};
		Timer timer=new Timer();
		timer.schedule(timetask, 0, 1000);
		// The view is set only after its children are found and wired.
		super.setContentView(view);
	}
	@Override
	public void onClick(View v) {
		// Both the ad image and the close icon use this listener, so the tapped view's id selects
		// the action.
		switch (v.getId()) {
		case R.id.fad_iv_ad:
			ADintent(adbean.getAdType());
			break;
		case R.id.fad_iv_close:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * [0,"无"], [1,"商品详情"],[2,"店铺首页"],[3,"HTML视图"],[4,"混合视图"],[5,"关键字跳转到搜索"]
	 */
	public void ADintent(int intenttype){
		// Types 1, 2 and 4 open a screen with the ad's data and dismiss. Type 0 only dismisses,
		// type 3 does nothing, and type 5 opens search but leaves the dialog open.
		switch(intenttype){
		case 0:
			dismiss();
			break;
		case 1:
			Intent intent0=new Intent(context,AcGoodsDetail_.class);
			intent0.putExtra("goodsId", adbean.getGoodid());
			context.startActivity(intent0);
			dismiss();
			break;
		case 2:
			Intent intent1=new Intent(context,AcSearchInShop_.class);
			intent1.putExtra("shopId", adbean.getShopid());
			context.startActivity(intent1);
			dismiss();
			break;
		case 3:
			break;
		case 4:
			Intent intent3=new Intent(context,AcWebView_.class);
			intent3.putExtra("url", adbean.getUrl());
			intent3.putExtra("title", adbean.getTitle());
			context.startActivity(intent3);
			dismiss();
			break;
		case 5:
			Intent intent4=new Intent(context,AcSearchGoods_.class);
			intent4.putExtra("searchText", adbean.getKeyworlds());
			context.startActivity(intent4);
			break;
		}
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Values 0 and above are shown as seconds, such as "5s"; any negative value closes the
			// dialog.
			if(msg.what>=0){
			 tv_time.setText(new StringBuilder(String.valueOf(String.valueOf(msg.what))).append("s").toString());
			}else{
			dismiss();
			}
		};
	};

}
