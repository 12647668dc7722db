/*
 * Confirmation screen for exchanging credit goods for points: it reads the goods from the
 * launching Intent, shows the price and delivery details, and lets the user pick a quantity before
 * submitting. After the views are bound, initData reads the limits from goodsObj, greys out
 * controls when stock or the cap allows at most one item, and then requests the user's available
 * credit. That response and the add and subtract handlers all rewrite buyNum, totalCredit and the
 * exchange button, so the button reflects whichever of them ran last. Confirming in a dialog posts
 * the exchange, and the success dialog then closes the screen.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCreditGoods;
import com.midatix.tytxz.R;

import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.integral_order_makesure_layout)
public class AcIngegralOrderSure extends CommBaseActivity {

	@ViewById(R.id.id_item_good_img)ImageView goodsImg;
	@ViewById(R.id.id_integral_goods_add)ImageView addImg;
	@ViewById(R.id.id_integral_goods_des)ImageView desImg;
	@ViewById(R.id.id_action_btn)Button exchangeBtn;
	@ViewById(R.id.id_rec_name)TextView recName;
	@ViewById(R.id.id_rec_phone)TextView recPhone;
	@ViewById(R.id.id_rec_address)TextView recAdd;
	@ViewsById({R.id.id_goods_name,R.id.id_goods_price,R.id.id_goods_cur_num,R.id.id_goods_num,R.id.id_goods_total_num,
		R.id.id_goods_total_integral,R.id.id_current_credit})
	List<TextView> textList;
	
	/**
	 * Points needed for the current quantity, equal to creditPrice times buyNum; for example, 50
	 * per item with buyNum 3 gives 150.
	 */
	int totalCredit;
	/**
	 * User's available points; it stays 0 until the credit request returns, and addGoods refuses
	 * while totalCredit exceeds it.
	 */
	int myTotalCredit;
	int buyNum = 1;
	/**
	 * Per-order cap: 0 means no cap in the add checks, and a negative value marks the goods as
	 * unavailable.
	 */
	int creditLimit;
	int creditStock;
	boolean canExchange = false;
	BeanOfCreditGoods goodsObj;
	
	@AfterViews
	void initView(){
		super.init("确认订单");
		initImageLoadOption();
		initData();
	}
	
	
	private void initData(){
		// The launcher must put a bundle under goodsBdl that holds a BeanOfCreditGoods under
		// goodsObj; both are dereferenced without checks.
		Bundle bdl = getIntent().getBundleExtra("goodsBdl");
		goodsObj = (BeanOfCreditGoods) bdl.get("goodsObj");
		desImg.setClickable(false);
		totalCredit = goodsObj.getCreditPrice();
		creditLimit = goodsObj.getCreditLimit();
		creditStock = goodsObj.getCreditStock();
		// With stock 1 or a cap of 1, the starting quantity of 1 is already the maximum, so the
		// add control is disabled; a cap of 0 is excluded because it means unlimited.
		if(creditStock <= 1 || (creditLimit <= 1 && creditLimit != 0)){
			addImg.setClickable(false);
			addImg.setImageResource(R.drawable.comm_add_grey_ic);
			// Stock of 0 or less, or a negative cap, means nothing can be exchanged, so the button
			// shows the sold-out text and ignores clicks.
			if(creditStock <= 0 || creditLimit < 0){
				exchangeBtn.setText("已售完");
				exchangeBtn.setClickable(false);
				exchangeBtn.setBackgroundColor(getResources().getColor(R.color.tel_us));
			}
		}
		// The request is asynchronous, so showDetail fills the page right away and the credit
		// figure appears when the response arrives.
		getUserCreditInfo();
		showDetail();
	}
	
	private void showDetail(){
		ImageLoader.getInstance().displayImage(ConfigMain.imageIp
					+ goodsObj.getGoodImage(), goodsImg, options);
		textList.get(0).setText(goodsObj.getCreditGoodTitle());
		textList.get(1).setText("￥"+totalCredit);
		// Quantity fields start at 1, matching the initial value of buyNum.
		textList.get(2).setText("x"+ 1);
		textList.get(3).setText(1+"");
		textList.get(4).setText("共"+ 1+"件商品");
		textList.get(5).setText(totalCredit+"");
		//收货信息
		Map<String, String> deliverInfoMap =ShoppingCartManager. deliverInfoMap;
		recName.setText(deliverInfoMap.get("recName"));
		recPhone.setText(deliverInfoMap.get("recPhone"));
		recAdd.setText(deliverInfoMap.get("recAdd"));
	}
	
	@Click(R.id.id_action_btn)
	void exchangeGoods(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确定兑换该商品？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				sureExchange();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
			}
		});
		builder.show();
		
	}
	
	private void sureExchange(){
		showProgressDialog();
		// Sends the goods id, unit price and quantity as strings; the JSON reply carries a boolean
		// ret and a message meg.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.exchangeGoods), 
				AddingMap.getNewInstance()
				.put("creditGoodId", goodsObj.getCreditGoodId())
				.put("creditPrice", goodsObj.getCreditPrice()+"")
				.put("creditGoodCount", buyNum+"").toParamMap(),new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus value) {
						dissmissProgressDialog();
						if (value != null) {
							try {
								String result = value.getContentAsString();
								if (result != null) {
									JSONObject jo = new JSONObject(result);
									boolean isSuccess = jo.getBoolean("ret");
									if (isSuccess) {
										AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
										builder.setMessage(jo.getString("meg"));
										builder.setTitle("提示");
										builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int arg1) {
												// The screen closes only once the user dismisses the
												// success dialog.
												finish();
											}
										});
										builder.show();
									}else {
										showToastL(jo.getString("meg"));
									}
								}
							} catch (Exception e) {
								showToastL(e.getMessage());
							}
						}else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}
	
	
	private void getUserCreditInfo(){
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.getUserJiFen), 
					AddingMap.getNewInstance().put("1", "1").toParamMap(),new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus value) {
						dissmissProgressDialog();
						if(value != null){
							String con = value.getContentAsString();
							JSONObject jo;
							try {
								jo = new JSONObject(con);
								myTotalCredit = jo.getInt("AvailableCredit");
								textList.get(6).setText(myTotalCredit+"");
								// Exchange is enabled only when stock remains, the cap is not
								// negative and the total is affordable; an unaffordable total also
								// blocks raising the quantity, and any other case keeps the state
								// set by initData.
								if(creditStock > 0 && creditLimit >= 0 && totalCredit <= myTotalCredit){
									exchangeBtn.setClickable(true);
									exchangeBtn.setText("立即兑换");
									exchangeBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
								}else if(totalCredit > myTotalCredit){
									exchangeBtn.setClickable(false);
									exchangeBtn.setText("积分不足");
									exchangeBtn.setBackgroundColor(getResources().getColor(R.color.tel_us));
									addImg.setClickable(false);
									addImg.setImageResource(R.drawable.comm_add_grey_ic);
								}
							} catch (JSONException e) {
								showToastL(e.getMessage());
							}
						}else {
							showToastL("网络出错");
						}
					}
		});
	}
	
	
	@Click(R.id.id_goods_add)
	void addGoods(){
		// Refuse when buyNum already equals the stock or a non-zero cap, or when the current total
		// is already unaffordable.
		if(buyNum >= creditStock || (creditLimit != 0 && buyNum >= creditLimit) || totalCredit > myTotalCredit){
			return;
		}
		buyNum ++;
		// Reaching the cap or the stock greys out the add control; for example, with stock 3 and
		// cap 0, going from 2 to 3 disables it.
		if(buyNum == creditLimit || buyNum >= creditStock){
			addImg.setClickable(false);
			addImg.setImageResource(R.drawable.comm_add_grey_ic);
		}
		textList.get(2).setText("x"+ buyNum);
		textList.get(3).setText(""+ buyNum);
		textList.get(4).setText("共"+ buyNum+"件商品");
		// The total is recomputed from the unit price rather than adjusted by one item, so it
		// always equals price times buyNum.
		totalCredit = goodsObj.getCreditPrice()*buyNum;
		textList.get(5).setText(totalCredit+"");
		if(totalCredit > myTotalCredit){
			exchangeBtn.setClickable(false);
			exchangeBtn.setText("积分不足");
			exchangeBtn.setBackgroundColor(getResources().getColor(R.color.tel_us));
			addImg.setClickable(false);
			addImg.setImageResource(R.drawable.comm_add_grey_ic);
		}
		desImg.setImageResource(R.drawable.good_des_ic);
	}
	
	@Click(R.id.id_goods_des)
	void desGoods(){
		// The quantity never drops below 1.
		if(buyNum <= 1){
			return;
		}
		buyNum --;
		if(buyNum == 1){
			desImg.setClickable(false);
			desImg.setImageResource(R.drawable.comm_des_grey_ic);
		}
		textList.get(2).setText("x"+ buyNum);
		textList.get(3).setText(""+ buyNum);
		textList.get(4).setText("共"+ buyNum+"件商品");
		totalCredit = goodsObj.getCreditPrice()*buyNum;
		textList.get(5).setText(totalCredit+"");
		if(totalCredit <= myTotalCredit && buyNum < creditLimit && buyNum < creditStock){
			exchangeBtn.setClickable(true);
			exchangeBtn.setText("立即兑换");
			exchangeBtn.setBackgroundColor(getResources().getColor(R.color.comm_price_color));
			addImg.setImageResource(R.drawable.good_add_ic);
		}
		
	}
}
