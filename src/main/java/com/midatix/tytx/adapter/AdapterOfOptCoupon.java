/*
 * Shows only the coupons whose basic value is nonzero, each drawn as a coloured ticket with its
 * value and a type label. The constructor filters the incoming vector once. It also stores the
 * filtered vector in the static ShoppingCartManager.OptFCoupon, so other code reads the same list
 * this adapter shows. Counts and positions refer to that filtered vector, not to the one handed to
 * the base class.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytxz.R;

import java.util.Vector;

public class AdapterOfOptCoupon extends BaseOfAdapter {
	/**
	 * Filtered coupons; every position the list view asks about is an index into this vector.
	 */
	Vector<BeanOfCoupon> fdataArray = new Vector<BeanOfCoupon>();
	Context context;

	LayoutInflater inflater;

	public AdapterOfOptCoupon(Context context, Vector<BeanOfCoupon> dataArray) {
		super(context, dataArray);
		this.context = context;
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < dataArray.size(); i++) {
			// Coupons with basic 0 are dropped, so three coupons with basics 0, 5 and 0 give a
			// count of one.
			if (dataArray.get(i).getBasic() != 0) {
				fdataArray.add(dataArray.get(i));
			}
		}
		ShoppingCartManager.OptFCoupon = fdataArray;
	}

	@Override
	public int getCount() {
		return fdataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return fdataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupon_child, null);
			viewholder.ll_c_coupon = (LinearLayout) convertView
					.findViewById(R.id.couponc_ll);
			viewholder.tv_c_num = (TextView) convertView
					.findViewById(R.id.couponc_tv_num);
			viewholder.tv_c_type = (TextView) convertView
					.findViewById(R.id.couponc_tv_type);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Only type 1 gets the orange background and its label; every other type value falls to
		// the red one.
		if (fdataArray.get(position).getCouponsType() == 1) {
			viewholder.tv_c_type.setText("元现金券");
			viewholder.ll_c_coupon.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.coupon_orange));
		} else {

			viewholder.tv_c_type.setText("元优惠券");
			viewholder.ll_c_coupon.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.coupon_red));
		}
		viewholder.tv_c_num.setText(String.valueOf(fdataArray.get(position)
				.getValue()));
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_c_coupon;
		TextView tv_c_num;
		TextView tv_c_type;
	}
}
