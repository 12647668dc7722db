/*
 * Displays a user's coupons with value, number, remarks and a validity date range, styled by one
 * type chosen for the whole list at construction. Type 0 gives white text on an orange or red
 * background picked by coupon kind. Type 1 gives a grey background with black and grey text, and
 * any other type leaves the row's existing styling. Rows are reused through a ViewHolder; for
 * types 0 and 1 every style is set again on each bind, so a recycled row does not keep another
 * row's colours.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterOfMycouponList extends BaseOfAdapter {
	List<BeanOfCoupon> cmlist;
	Context context;
	/**
	 * Fixed for the adapter's whole life; it selects the same style branch in getView for every
	 * row.
	 */
	int type;
	/**
	 * A separate inflater built from the given context, used here instead of the base class's.
	 */
	LayoutInflater inflater;

	public AdapterOfMycouponList(Context context, List<BeanOfCoupon> dataArray,int type) {
		super(context, dataArray);
		this.context=context;
		cmlist = dataArray;
		this.type=type;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		BeanOfCoupon beancoupon=cmlist.get(position);
		ViewHolder viewholder;
		if (view==null) {
			viewholder=new ViewHolder();
			view=inflater.inflate(R.layout.mcoupon_coupon_item, null);
			viewholder.tv_detail=(TextView) view.findViewById(R.id.mci_tv_detail);
			viewholder.tv_num=(TextView) view.findViewById(R.id.mci_tv_number);
			viewholder.tv_price=(TextView) view.findViewById(R.id.mci_tv_price);
			viewholder.tv_text1=(TextView) view.findViewById(R.id.mci_tv_text1);
			viewholder.tv_text2=(TextView) view.findViewById(R.id.mci_tv_text2);
			viewholder.tv_time=(TextView) view.findViewById(R.id.mci_tv_date);
			viewholder.rl_mcl=(RelativeLayout) view.findViewById(R.id.mci_rl);
			viewholder.v_mcl=view.findViewById(R.id.mci_v);
			view.setTag(viewholder);
		}else {
			viewholder=(ViewHolder) view.getTag();
		}
		viewholder.tv_price.setText(""+beancoupon.getValue());
		viewholder.tv_num.setText("NO."+beancoupon.getCouponsNo());
		viewholder.tv_detail.setText(beancoupon.getRemarks());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// Both dates unwrap /Date(millis)/, format as yyyy/MM/dd and are joined by a hyphen into
		// one range; a value not in that form makes parseLong throw.
		String starttime=sdf.format(new Date(Long.parseLong(beancoupon.getStartTime().replace("/Date(", "").replace(")/", ""))));
		String endtime=sdf.format(new Date(Long.parseLong(beancoupon.getEndTime().replace("/Date(", "").replace(")/", ""))));
		viewholder.tv_time.setText(""+starttime+"-"+endtime);
		switch (type) {
		case 0:
			// CouponsType 1 picks the orange background and the first label; any other value picks
			// red and the second label.
			if (beancoupon.getCouponsType()==1) {
				viewholder.rl_mcl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.couponb_orange));
				viewholder.tv_text1.setText("现金券");
			}else {
				viewholder.rl_mcl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.couponb_red));
				viewholder.tv_text1.setText("优惠券");
			}
			viewholder.tv_detail.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.tv_num.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.tv_text1.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.tv_price.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.tv_text2.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.tv_time.setTextColor(context.getResources().getColor(R.color.white));
			viewholder.v_mcl.setBackgroundColor(context.getResources().getColor(R.color.white));
			break;
		case 1:
			// Here only the label follows the coupon kind; the background is the same grey one for
			// both kinds.
			if (beancoupon.getCouponsType()==1) {
				viewholder.tv_text1.setText("现金券");
			}else {
				viewholder.tv_text1.setText("优惠券");
			}
			viewholder.rl_mcl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.couponb_grap));
			viewholder.tv_detail.setTextColor(context.getResources().getColor(R.color.black));
			viewholder.tv_num.setTextColor(context.getResources().getColor(R.color.black));
			viewholder.tv_text1.setTextColor(context.getResources().getColor(R.color.comm_text_grey));
			viewholder.tv_price.setTextColor(context.getResources().getColor(R.color.comm_text_grey));
			viewholder.tv_text2.setTextColor(context.getResources().getColor(R.color.comm_text_grey));
			viewholder.tv_time.setTextColor(context.getResources().getColor(R.color.black));
			viewholder.v_mcl.setBackgroundColor(context.getResources().getColor(R.color.black));
			break;
		// Any type other than 0 or 1 keeps whatever colours and background the inflated or
		// recycled row already has.
		default:
			break;
		}
		return view;
	}
	
	public class ViewHolder{
		TextView tv_detail,tv_num,tv_price,tv_text1,tv_text2,tv_time;
		RelativeLayout rl_mcl;
		View v_mcl;
	}

}
