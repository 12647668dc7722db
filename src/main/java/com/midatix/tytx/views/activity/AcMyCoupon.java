/*
 * Shows the user's coupons under three tabs and reloads the list whenever a tab is tapped. Each
 * tap first restyles the tabs with rechoice and then calls couponList with that tab's state and
 * isTimeOut values. couponList posts them to the coupon service, parses the JSON array reply with
 * Gson, and either shows a new adapter or swaps the list for the empty-state layout. The first
 * load runs from initView with the first tab's query.
 */
package com.midatix.tytx.views.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfMycouponList;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_my_coupon)
public class AcMyCoupon extends CommBaseActivity {
	@ViewById(R.id.mcoupon_ll_nouser)LinearLayout ll_nouser;
	@ViewById(R.id.mcoupon_v_nouser)View v_nouser;
	@ViewById(R.id.mcoupon_tv_nouser)TextView tv_nouser;
	@ViewById(R.id.mcoupon_ll_user)LinearLayout ll_user;
	@ViewById(R.id.mcoupon_v_user)View v_user;
	@ViewById(R.id.mcoupon_tv_user)TextView tv_user;
	@ViewById(R.id.mcoupon_ll_past)LinearLayout ll_past;
	@ViewById(R.id.mcoupon_v_past)View v_past;
	@ViewById(R.id.mcoupon_tv_past)TextView tv_past;
	@ViewById(R.id.mcoupon_lv)ListView lv_mcoupon;
	@ViewById(R.id.mcoupon_ll_nolist)LinearLayout ll_nolist;
	
	/**
	 * Loads the same query as the first tab's click ("1", "0", ctype 0) but does not call
	 * rechoice, so the tab styling starts as the layout defines it.
	 */
	@AfterViews public void initView(){
		super.init("我的优惠券");
		
		couponList("1", "0",0);
		
	}
	
	@Click({R.id.mcoupon_ll_nouser,R.id.mcoupon_ll_user,R.id.mcoupon_ll_past})
	void chioce(View cview){
		switch (cview.getId()) {
		case R.id.mcoupon_ll_nouser:
			this.rechoice(true, false, false);
			couponList("1", "0",0);
			break;
		case R.id.mcoupon_ll_user:
			this.rechoice(false, false, true);
			couponList("2", "0",1);
			break;
		case R.id.mcoupon_ll_past:
			this.rechoice(false, true, false);
			couponList("1", "1",1);
			break;
		}
	}

	/**
	 * Parameter order is (nouser, past, user), not the field order, which is why the user tab
	 * passes true last. A selected tab gets the price colour and a visible underline; the others
	 * get black text and GONE.
	 */
	public void rechoice(Boolean nouser,Boolean past,Boolean user){
		if(nouser){
			tv_nouser.setTextColor(getResources().getColor(R.color.comm_price_color));
			v_nouser.setVisibility(View.VISIBLE);
		}else{
			tv_nouser.setTextColor(getResources().getColor(R.color.black));
			v_nouser.setVisibility(View.GONE);
		}
		if(past){
			tv_past.setTextColor(getResources().getColor(R.color.comm_price_color));
			v_past.setVisibility(View.VISIBLE);
		}else{
			tv_past.setTextColor(getResources().getColor(R.color.black));
			v_past.setVisibility(View.GONE);
		}
		if(user){
			tv_user.setTextColor(getResources().getColor(R.color.comm_price_color));
			v_user.setVisibility(View.VISIBLE);
		}else{
			tv_user.setTextColor(getResources().getColor(R.color.black));
			v_user.setVisibility(View.GONE);
		}
	}
	
	/**
	 * ctype is not sent to the server and only reaches the adapter. Each successful reply builds a
	 * fresh adapter, replacing whatever the previous tab showed.
	 */
	public void couponList(String state,String time,final int ctype) {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETUSERALLCOUPONS), AddingMap.getNewInstance().put("state", state).put("isTimeOut", time).toParamMap(), new AjaxCallBack(){
			@Override
			public void callBack(AjaxStatus status) {
				if(status!=null){
					try {
						// A null body leaves the list and empty view exactly as the last tab left
						// them, with no toast.
						if(status.getContentAsString()!=null){
							List<BeanOfCoupon> mclist=new ArrayList<BeanOfCoupon>();
							Gson gson=new Gson();
							mclist=gson.fromJson(status.getContentAsString(), new TypeToken<List<BeanOfCoupon>>() {}.getType());
							// An empty array hides the ListView and shows ll_nolist instead of
							// attaching an empty adapter.
							if(mclist.size()<1){
								lv_mcoupon.setVisibility(View.GONE);
								ll_nolist.setVisibility(View.VISIBLE);
							}else{
								lv_mcoupon.setVisibility(View.VISIBLE);
								ll_nolist.setVisibility(View.GONE);
								AdapterOfMycouponList cmadapter=new AdapterOfMycouponList(mContext, mclist,ctype);
								lv_mcoupon.setAdapter(cmadapter);
							}
						}
					} catch (Exception e) {
						showToastL("友好提示：网络错误，请稍后重试");
					}
				}else{
					showToastL("友好提示：网络错误，请稍后重试");
				}
			}
		});
	}
}
