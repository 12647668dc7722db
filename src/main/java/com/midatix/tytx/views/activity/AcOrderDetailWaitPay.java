/*
 * Shows the details of an order that is waiting for payment: delivery info, order header with its
 * create time, and one row per ordered item using a layout without buttons. Rendering follows the
 * shared order of initView then initData, which must read orderObj before the header and goods are
 * drawn. The pay button opens the pay-type chooser with the order number and sale amount. A
 * chained flow is also defined here: createPayInfo fetches an online payment ID, goPay trades it
 * for a bank URL and openBankUrl shows that URL in the in-app web view. Cancelling asks for
 * confirmation, then posts the order ID and closes this screen on success.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.ShareUserInfoUtil;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytx.model.BeanOfOrder;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 代付款
 */
@EActivity(R.layout.order_detail_waitpay_layout) 
public class AcOrderDetailWaitPay extends CommBaseActivity {//activity使用

    @ViewById(R.id.id_rec_name) TextView recName;
    @ViewById(R.id.id_rec_phone) TextView recPhone;
    @ViewById(R.id.id_rec_address) TextView recAdd;
    @ViewById(R.id.id_goods_comp) TextView shopName;
    @ViewById(R.id.id_goods_total) TextView totalNumTV;
    @ViewById(R.id.id_goods_price) TextView totalPrice;
    @ViewById(R.id.id_order_no) TextView orderNo;
    @ViewById(R.id.id_order_createtime) TextView createTime;
    @ViewById(R.id.id_item_con) LinearLayout itemContent;

    
    /**
     * Assigned in initData from the intent and read by rendering, paying and cancelling.
     */
    BeanOfOrder orderObj;

	@AfterViews
	void initView() {
		super.init("订单详情");
	    initImageLoadOption();

	    initData();
	}
	
	/**
	 * 统一在这里更新数据 
	 */
	private void initData() {
		showDeliverInfo();
		// Requires a "orderBdl" bundle containing a serialized BeanOfOrder under "orderObj"; if
		// the bundle is missing this line throws.
		orderObj = (BeanOfOrder) getIntent().getBundleExtra("orderBdl").getSerializable("orderObj");
		showOrderInfo();
		showGoodsList();
	}
	
	private void showDeliverInfo() {//代付款
	    Map<String,String> deliverInfoMap = ShoppingCartManager.deliverInfoMap;
	    recName.setText(deliverInfoMap.get("recName"));
	    recPhone.setText(deliverInfoMap.get("recPhone"));
	    recAdd.setText(deliverInfoMap.get("recAdd"));
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void showOrderInfo() {//代付款
	    shopName.setText(orderObj.getShopName());
	    totalNumTV.setText("共"+orderObj.getGoodsList().size()+"件商品");
	    totalPrice.setText("￥"+orderObj.getNormalAmount());
	    orderNo.setText("订单编号："+orderObj.getOrderNumber());
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	    // The create time arrives as "/Date(millis)/"; stripping it from "/Date(1500000000000)/"
	    // leaves "1500000000000" for parseLong, and any other leftover text throws
	    // NumberFormatException.
	    String dateStr = sdf.format(new Date(Long.parseLong(orderObj.getCreateTime().replace("/Date(", "").replace(")/", ""))));
	    createTime.setText("创建时间："+dateStr);
	    
	}
	
	private void showGoodsList() {//代付款
        List<BeanOfGoodsInOrder> goodsList = orderObj.getGoodsList();
        for(BeanOfGoodsInOrder goodsObj:goodsList) {
            // This row layout has no quantity buttons, so nothing needs hiding here.
            View vTemp = infla.inflate(R.layout.item_item_order_without_btn_layout, null, false);
            ImageView goodsImg = (ImageView)vTemp.findViewById(R.id.id_item_good_img);
            TextView goodsName = (TextView)vTemp.findViewById(R.id.id_goods_name);
            TextView goodsPrice = (TextView)vTemp.findViewById(R.id.id_goods_price);
            TextView goodsNum = (TextView)vTemp.findViewById(R.id.id_goods_num);
            ImageLoader.getInstance().displayImage(ConfigMain.imageIp+goodsObj.getImage(), goodsImg, options);
            goodsName.setText(goodsObj.getTitle()+" "+goodsObj.getSpecifications()+" * "+goodsObj.getSCount());
            goodsPrice.setText("￥ "+goodsObj.getPrice());
            goodsNum.setText("x"+goodsObj.getCount());
            itemContent.addView(vTemp);
        }
    }
	
    @Click(R.id.id_next_pay_col)
    void toPay() {
    	// Passes the order number, not the internal ID, and the sale amount rather than the normal
    	// amount shown in the header.
    	toChoosePayType(orderObj.getOrderNumber(), orderObj.getSaleAmount());
    }
    
    /**
     * 去选择支付方式
     */
	private void toChoosePayType(String orderid, String money) {
		// The chooser receives the values as "orderId" and "payMoney".
		Intent intent = new Intent(mContext, AcChoosePayType_.class);
		intent.putExtra("orderId", orderid);
		intent.putExtra("payMoney", money);
		startActivity(intent);
	}
	
	/**
	 * 前置请求
	 */
	private void createPayInfo(final String orderid, final String amount) {
		// First step of the chain: posts OrderID and Amount, and on success hands the returned
		// "onlinID" and the same amount to goPay.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.createPayInfo), 
				AddingMap.getNewInstance().put("OrderID", orderid).put("Amount", amount).toParamMap(), 
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						if(status != null) {
							try {
								String result = status.getContentAsString();
								if(result != null) {
									JSONObject jo = new JSONObject(result);
									
									// The progress dialog is left open on success because goPay
									// dismisses it when its own response arrives.
									goPay(jo.getString("onlinID"), amount);
								}
								
							} catch (Exception e) {
								// Any failure here, including a missing "onlinID", closes the
								// dialog and shows the exception message.
								AcOrderDetailWaitPay.this.dissmissProgressDialog();
								AcOrderDetailWaitPay.this.showToastL(e.getMessage());
							}
						} else {
							AcOrderDetailWaitPay.this.dissmissProgressDialog();
							AcOrderDetailWaitPay.this.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}
	
	/**
	 * Sends the current user's ID from ShareUserInfoUtil, an empty BankAccountType, the amount and
	 * the online ID under "onlinid".
	 */
	private void goPay(String onlineID, String amount) {
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.goPay), 
				AddingMap.getNewInstance().put("UserID", ShareUserInfoUtil.getUserInfo(mContext).getUid())
				.put("BankAccountType", "")
				.put("Amount", amount)
				.put("onlinid", onlineID)
				.toParamMap(), 
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						// Dismissed on every callback, which ends the dialog shown for the whole
						// chain.
						dissmissProgressDialog();
						if(status != null) {
							try {
								String result = status.getContentAsString();
								if(result != null) {
									JSONObject jo = new JSONObject(result);
									
									// A response without "url" throws, and the catch shows the
									// exception message instead of opening a page.
									AcOrderDetailWaitPay.this.openBankUrl(jo.getString("url"));
								}
								
							} catch (Exception e) {
								AcOrderDetailWaitPay.this.showToastL(e.getMessage());
							}
						} else {
							AcOrderDetailWaitPay.this.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}
	
	private void openBankUrl(String url) {
		// Opens the in-app web view titled for online payment at the URL from goPay.
		Intent intent = new Intent(mContext,AcWebView_.class);
		intent.putExtra("title", "在线支付");
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
    /**
     * 取消订单
     */
    @Click(R.id.id_cancel_order_col)
    void cancelOrder() {
		// Asks before cancelling; only the positive button goes on to cancelOrderYes, and the
		// negative one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// 设置内容
		builder.setMessage("是否取消订单？");
		// 设置标题
		builder.setTitle("提示");
		// 设置确定按钮
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						cancelOrderYes();
					}
		});
		// 设置取消按钮
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 生产对话框
		builder.create().show();
    }
    
    /**
     * 立即取消
     */
    private void cancelOrderYes() {

		showProgressDialog();
		// Sends the internal order ID under "Id", not the order number used for paying.
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.cancelOrder), 
				AddingMap.getNewInstance().put("Id", orderObj.getID()).toParamMap(), 
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if(status != null) {
							try {
								String result = status.getContentAsString();
								if(result != null) {
									JSONObject jo = new JSONObject(result);
									int resultId = jo.getInt("result");
									// Only a result of exactly 1 counts as success; then the
									// screen toasts and finishes, while any other value leaves it
									// open with no message.
									if(resultId == 1) {
										AcOrderDetailWaitPay.this.showToastL("取消成功");
										AcOrderDetailWaitPay.this.finish();
									}
								}
								
							} catch (Exception e) {
								// JSON errors, such as a missing "result", show the exception
								// message.
								AcOrderDetailWaitPay.this.showToastL(e.getMessage());
							}
						} else {
							AcOrderDetailWaitPay.this.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
    }
    
}
