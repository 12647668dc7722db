/*
 * Lists credit-point goods with image, title, stock and point price, plus an exchange button whose
 * state depends on server time. The constructor asks the server for the current time through
 * getutime; when the reply arrives, nowTime is set and the list is redrawn. getView compares
 * nowTime with each item's begin and end times to show an ended, not-started or open button. Only
 * the open state gets a click listener, which opens the order confirmation screen with the goods
 * object in a Bundle.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCreditGoods;
import com.midatix.tytx.views.activity.AcIngegralOrderSure_;
import com.midatix.tytxz.R;

import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterOfIntegralMall extends BaseOfAdapter {
	private CommBaseActivity mContext;

	private List<BeanOfCreditGoods> goodsList;

	public AdapterOfIntegralMall(Context context, List<BeanOfCreditGoods> dataArray) {
		super(context, dataArray);
		// The cast requires the adapter to be created from a CommBaseActivity.
		mContext = (CommBaseActivity) context;
		this.goodsList = dataArray;
		// Rows drawn before the server reply compare against nowTime 0.
		getutime();
		initImageLoadOption();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = layoutInflater.inflate(R.layout.item_integral_goods_layout, null, false);
			viewHolder.goodsImg = (ImageView) contentView.findViewById(R.id.id_item_good_img);
			viewHolder.goodsTitle = (TextView) contentView.findViewById(R.id.id_goods_name);
			viewHolder.goodsStock = (TextView) contentView.findViewById(R.id.id_allowance_num);
			viewHolder.creditPrice = (TextView) contentView.findViewById(R.id.id_how_integral);
			viewHolder.exchangeBtn = (Button) contentView.findViewById(R.id.id_exchange);

			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		final BeanOfCreditGoods goods = (BeanOfCreditGoods) goodsList.get(position);

		// The stored image path is appended to ConfigMain.imageIp to form the address loaded.
		ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goods.getGoodImage(), viewHolder.goodsImg, options);
		viewHolder.goodsTitle.setText(goods.getCreditGoodTitle());
		viewHolder.goodsStock.setText("还有" + goods.getCreditStock() + "件");
		viewHolder.creditPrice.setText(goods.getCreditPrice() + "");

		// 按服务器时间判断兑换活动的状态
		String beginTime = goods.getBeginTime().replace("/Date(", "").replace(")/", "");
		String endTime = goods.getEndTime().replace("/Date(", "").replace(")/", "");
		// The end time is checked first, so an item whose end lies before its begin shows as
		// ended. While nowTime is still 0, any item with a positive begin time shows as not
		// started until the server time arrives. All times are epoch milliseconds unwrapped from
		// /Date(...)/.
		if (nowTime > Long.parseLong(endTime)) {
			viewHolder.exchangeBtn.setText("已结束");
			viewHolder.exchangeBtn.setClickable(false);
			viewHolder.exchangeBtn.setBackgroundColor(mContext.getResources().getColor(R.color.comm_grey_font_color));
			viewHolder.exchangeBtn.setBackgroundResource(R.drawable.round_corner_getcode_gray_button);
		} else if (nowTime < Long.parseLong(beginTime)) {
			viewHolder.exchangeBtn.setText("尚未开始");
			viewHolder.exchangeBtn.setClickable(false);
			viewHolder.exchangeBtn.setBackgroundColor(mContext.getResources().getColor(R.color.comm_grey_font_color));
			viewHolder.exchangeBtn.setBackgroundResource(R.drawable.round_corner_getcode_gray_button);
		} else {
			viewHolder.exchangeBtn.setText("立即兑换");
			viewHolder.exchangeBtn.setBackgroundResource(R.drawable.round_corner_cart_tab_price_bg);
			viewHolder.exchangeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AcIngegralOrderSure_.class);
					Bundle bundle = new Bundle();
					// The goods object travels as a Serializable inside a Bundle, under the key
					// goodsObj in the bundle and goodsBdl in the intent; the receiving screen
					// reads it back with both keys.
					bundle.putSerializable("goodsObj", goods);
					intent.putExtra("goodsBdl", bundle);
					mContext.startActivity(intent);
				}
			});
		}

		return contentView;
	}

	class ViewHolder {
		ImageView goodsImg;
		TextView goodsTitle;
		TextView goodsStock;
		TextView creditPrice;
		Button exchangeBtn;
	}

	/**
	 * Server time in epoch milliseconds; it stays 0 until getutime's callback succeeds and is left
	 * unchanged when the reply is null or not valid JSON.
	 */
	long nowTime = 0;

	public void getutime() {

		// The address is built from ConfigMain.GETTIME; the reply is read as JSON whose Time field
		// holds a /Date(millis)/ string.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETTIME), new AjaxCallBack() {

			@Override
			public void callBack(AjaxStatus status) {

				if (status != null) {
					try {
						JSONObject json = new JSONObject(status.getContentAsString());

						String timestring = json.getString("Time").replace("/Date(", "").replace(")/", "");
						nowTime = Long.valueOf(timestring);
						// Redraws all rows so every button state is recomputed against the server
						// time.
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		});

	}

}
