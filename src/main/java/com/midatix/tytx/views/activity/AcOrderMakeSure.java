/*
 * Builds an order confirmation screen from state held in ShoppingCartManager: the delivery info,
 * the selected cart items grouped by shop, the reduction amount, gifts and user coupons. While it
 * renders each shop block it builds three id strings and sums the item subtotal, and both later
 * feed the submit request. Changing the payment radio recomputes the payable and saved amounts.
 * The buy button asks for online or cash-on-delivery payment, then posts the order. On success it
 * opens either the payment-type screen or the order list, and returning from the coupon screen
 * through onRestart refreshes the coupon grid and totals.
 */
package com.midatix.tytx.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.AdapterOfGift;
import com.midatix.tytx.adapter.AdapterOfOptCoupon;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.util.CombinationParams;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.comm.view.NoScrollGridView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfCoupon;
import com.midatix.tytx.model.BeanOfGift;
import com.midatix.tytx.model.BeanOfGoodsInCart;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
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
 * Info:确认订单
 * 
 */
@EActivity(R.layout.order_makesure_layout)
public class AcOrderMakeSure extends CommBaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	@ViewById(R.id.id_rec_name)
	TextView recName;
	@ViewById(R.id.id_rec_phone)
	TextView recPhone;
	@ViewById(R.id.id_rec_address)
	TextView recAdd;
	@ViewById(R.id.id_item_content)
	LinearLayout itemContent;
	@ViewById(R.id.id_total_money)
	TextView totalMoneyTV;
	@ViewById(R.id.id_buy_immediately)
	Button buyBtn;
	@ViewById(R.id.id_pay_offline)
	View payOffline;
	@ViewById(R.id.id_total_desmoney)
	TextView des_money;
	@ViewById(R.id.id_total_realmoney)
	TextView rel_money;
	@ViewById(R.id.id_scroll)
	ScrollView scroll;
	@ViewById(R.id.id_choose_paytype)
	RadioGroup payTypeRG;
	@ViewById(R.id.oms_ll_privilege)
	LinearLayout ll_prvilege;
	@ViewById(R.id.oms_pl_cutdown)
	RelativeLayout pl_cutdown;
	@ViewById(R.id.oms_tv_discountmoney)
	TextView tv_discountmoney;
	@ViewById(R.id.oms_gv_give)
	NoScrollGridView gv_gift;
	@ViewById(R.id.oms_ll_give)
	LinearLayout ll_gift;
	@ViewById(R.id.oms_ll_coupon)
	LinearLayout ll_coupon;
	@ViewById(R.id.oms_gv_coupon)
	NoScrollGridView gv_coupon;

	View desView;

	/**
	 * 0 means online payment and 1 means cash on delivery; the value is sent as IfCashOnDelivery.
	 */
	private int payType = 0;
	/**商店id，逗号连接的字符串*/
	private StringBuffer shopIdsSB = new StringBuffer();
	/**商品id，店内逗号连接、店铺间分号连接的字符串*/
	private StringBuffer goodsIdsSB = new StringBuffer();
	/**购物车表id，店内逗号连接、店铺间分号连接的字符串*/
	private StringBuffer cartIdsSB = new StringBuffer();
	/**
	 * Sum of price times count over every rendered item, before any reduction; e.g. 12.50 x2 plus
	 * 5 x1 gives 30.00.
	 */
	private BigDecimal totalMoney=new BigDecimal(0.0);

	TextView goodsNumTV;
	TextView buyNumTV;
	TextView totalMoneyOfShopTV;
	/**
	 * Set to false as soon as any item disallows cash on delivery and never set back, so one such
	 * item removes the offline option for the whole order.
	 */
	boolean IsCashOnDelivery=true;
	boolean firstLoad=true;//用来判断开启CouponActivity是否加载完毕


	@AfterViews
	void initView() {
		super.init("确认订单");
		// Clearing first means the placeholder fill at the end of showGoodsList always starts from
		// an empty list.
		ShoppingCartManager.OptCoupon.clear();
		initData();
		// The receiver filters on "pay_suc", and recLocalBroadCast finishes this screen when it
		// arrives.
		initLocalBroadCastRecOpintion(new IntentFilter("pay_suc"));
		initLocalBroadCastSendOpintion();
	}



	/**初始化数据*/
	private void initData() {
		showDeliverInfo();
		initLocalBroadCastSendOpintion();
		showGoodsList();
	}

	/**加载收货人信息*/
	private void showDeliverInfo() {
		Map<String, String> deliverInfoMap = ShoppingCartManager.deliverInfoMap;
		recName.setText(deliverInfoMap.get("recName"));
		recPhone.setText(deliverInfoMap.get("recPhone"));
		recAdd.setText(deliverInfoMap.get("recAdd"));
	}

	/**加载商品信息*/
	private void showGoodsList() {
		showProgressDialog();
		itemContent.removeAllViews();
		// One block is added to itemContent per non-empty shop, in iteration order, so the id
		// segments and the remark order from getRemark line up shop by shop.
		Map<String, List<BeanOfGoodsInCart>> goodsMap = ShoppingCartManager.selCartMap;



		for (Map.Entry<String, List<BeanOfGoodsInCart>> entry : goodsMap.entrySet()) {
			List<BeanOfGoodsInCart> cartList = entry.getValue();

			// Empty or null shop lists add no id, no view and no remark slot.
			if (cartList == null || cartList.size() == 0) {
				continue;
			} else {
				// Leaves a trailing comma that buyImmejson trims; e.g. shops A and B give "A,B,"
				// and then "A,B".
				shopIdsSB.append(entry.getKey()).append(",");
				int goodsTotalNum = 0;
				View temView = infla.inflate(
						R.layout.item_makesure_order_cell_layout, null, false);
				TextView goodsComp = (TextView) temView
						.findViewById(R.id.id_goods_comp);
				TextView totalNumTV = (TextView) temView.findViewById(R.id.id_goods_total);
				TextView totalMoneyInShopTV = (TextView) temView
						.findViewById(R.id.id_goods_price);
				goodsComp.setText(cartList.get(0).getShopName());
				LinearLayout itemItemConTem = (LinearLayout) temView
						.findViewById(R.id.id_item_con);// 商品列表父视图

				BigDecimal totalMoneyOfShop = new BigDecimal(0.0);// 店铺的总金额
				for (int i = 0; i < cartList.size(); i++) {
					BeanOfGoodsInCart cartObj = cartList.get(i);
					if (cartObj != null) {
						// Ids are comma-joined inside a shop, and a semicolon is added after each
						// shop; e.g. goods 1,2 in one shop and 3 in the next give "1,2;3;".
						if (i != 0) {
							goodsIdsSB.append(",");
							cartIdsSB.append(",");
						}
						goodsIdsSB.append(cartObj.getGoodsID());
						cartIdsSB.append(cartObj.getID());
						if (cartObj.isIsCashOnDelivery()==false) 
						IsCashOnDelivery=false;
						
						View itemViewTem = infla.inflate(
								R.layout.item_item_order_layout, null, false);
						ImageView goodsImg = (ImageView) itemViewTem
								.findViewById(R.id.id_item_good_img);
						String imgUrl=cartObj.getImage();
						// A null or blank image path skips loading, so the image view keeps its
						// layout default.
						if (imgUrl!=null&&imgUrl.trim().length()>0) {
							ImageLoader.getInstance().displayImage(
									new StringBuilder(String.valueOf(ConfigMain.imageIp)).append(
											cartObj.getImage()).toString(),
									goodsImg, options);
						}
						
						TextView goodsName = (TextView) itemViewTem
								.findViewById(R.id.id_goods_name);
						goodsName.setText(cartObj.getGoodsName());
						TextView goodsPrice = (TextView) itemViewTem
								.findViewById(R.id.id_goods_price);
						String goodsPriceStr=cartObj.getGoodsPrice();
						goodsPrice.setText(new StringBuilder("￥").append(
								goodsPriceStr).toString());
						TextView goodsNum = (TextView) itemViewTem
								.findViewById(R.id.id_goods_num);
						int count=cartObj.getCount();
						goodsTotalNum += count;
						goodsNum.setText(new StringBuilder("x").append(count)
								.toString());
						// The price string is parsed as an exact BigDecimal, so "12.50" x2 adds
						// 25.00 without float rounding; a non-numeric price would throw
						// NumberFormatException.
						totalMoneyOfShop = totalMoneyOfShop.add(new BigDecimal(
								goodsPriceStr).multiply(new BigDecimal(count)));

						TextView buyNum = (TextView) itemViewTem
								.findViewById(R.id.id_buy_num);
						// The counter and the plus/minus images are hidden, so quantities show
						// only through the "x" count text.
						buyNum.setVisibility(View.INVISIBLE);

						ImageView addImg = (ImageView) itemViewTem
								.findViewById(R.id.id_add_img);
						ImageView desImg = (ImageView) itemViewTem
								.findViewById(R.id.id_des_img);
						addImg.setVisibility(View.INVISIBLE);
						desImg.setVisibility(View.INVISIBLE);
						itemItemConTem.addView(itemViewTem);
					}

				}
				totalNumTV.setText(new StringBuilder("共").append(goodsTotalNum)
						.append("件商品").toString());
				totalMoneyInShopTV.setText("￥" + totalMoneyOfShop.toString());
				
				
				/*初始化 应付金额*/
				rel_money.setText(String.valueOf(ShoppingCartManager.totalMoney));
				
				
				// Accumulated only after the shop's inner loop has finished, so each shop's
				// subtotal is added once.
				totalMoney = totalMoney.add(totalMoneyOfShop);
				goodsIdsSB.append(";");
				cartIdsSB.append(";");

				itemContent.addView(temView);
			}

		}
		// The saved amount is the item subtotal minus the manager's payable total; e.g. 30.00 -
		// 27.00 shows 3.00.
		totalMoneyTV.setText("￥" + totalMoney.toString());
		des_money.setText(String.valueOf(totalMoney.
				subtract(ShoppingCartManager.totalMoney)));
		
		
		// Radio changes are only listened for when every item allows cash on delivery; otherwise
		// the offline button is disabled and the initial totals stay.
		dissmissProgressDialog();
		/** 全部商品支持货到付款时才可选择货到付款 */
		if (IsCashOnDelivery) 
			payTypeRG.setOnCheckedChangeListener(this);
		else
			payOffline.setEnabled(false);
		
		/*刷新N多内容*/
		if(ShoppingCartManager.cutdown.equals(new BigDecimal(0.0))){
			// BigDecimal.equals also compares scale, so the row is hidden only for a zero whose
			// scale matches new BigDecimal(0.0).
			pl_cutdown.setVisibility(View.GONE);
			
		}else{
			pl_cutdown.setVisibility(View.VISIBLE);
			tv_discountmoney.setText("已减："+ShoppingCartManager.cutdown);
		}
		
		if(ShoppingCartManager.giftFlist.size()==0){
			ll_gift.setVisibility(View.GONE);
		}else{
			ll_gift.setVisibility(View.VISIBLE);
			AdapterOfGift giftadapter=new AdapterOfGift(mContext, ShoppingCartManager.giftFlist);
			gv_gift.setAdapter(giftadapter);
		}
		
		// Gives OptCoupon one empty slot per user coupon, but only when it is empty, which is
		// always the case on first display because initView cleared it.
		if (ShoppingCartManager.UserCoupon.size()!=0) {
			ll_coupon.setVisibility(View.VISIBLE);
			if(ShoppingCartManager.OptCoupon.size()==0)
			for (int i = 0; i < ShoppingCartManager.UserCoupon.size(); i++) 
				ShoppingCartManager.OptCoupon.add(new BeanOfCoupon());
		}else
			ll_coupon.setVisibility(View.GONE);
	}

	/** 单选事件 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		// Only the two pay-type ids change state; any other id leaves payType and the totals as
		// they were.
		switch (id) {
		case R.id.id_pay_online:{// 网上支付
			payType = 0;
			rel_money.setText(String.valueOf(ShoppingCartManager.totalMoney));
			des_money.setText(String.valueOf(totalMoney.
					subtract(ShoppingCartManager.totalMoney)));
			ll_prvilege.setVisibility(View.VISIBLE);
			BigDecimal has_discount= new BigDecimal(0.0);
			// Payable equals the manager total minus each selected coupon's value; e.g. 27.00 with
			// one coupon of 5 shows 22.00, and saved is 30.00 - 22.00 = 8.00.
			BigDecimal showreal = ShoppingCartManager.totalMoney;
			for(int i=0;i<ShoppingCartManager.OptCoupon.size();i++){
				 showreal = showreal.subtract(new BigDecimal(ShoppingCartManager.OptCoupon.get(i).getValue()));
				
			}
			rel_money.setText(showreal.toString());
			des_money.setText(String.valueOf(totalMoney.subtract(showreal)));
			
			break;
		}
		case R.id.id_pay_offline:// 货到付款
			ll_prvilege.setVisibility(View.GONE);
			// With cash on delivery the reduction is added back and the privilege section is
			// hidden; e.g. 27.00 + 3.00 shows 30.00, and saved 30 - 27 - 3 shows 0.
			rel_money.setText(String.valueOf(
					ShoppingCartManager.totalMoney.add(ShoppingCartManager.cutdown)));
			des_money.setText(String.valueOf(totalMoney.
					subtract(ShoppingCartManager.totalMoney).subtract(ShoppingCartManager.cutdown)));
			payType = 1;
			break;
		default:
			break;
		}
	}

	/** 立即购买。弹出支付方式 */
	@Click(R.id.id_buy_immediately)
	void buyImme() {
		// Empty strings mean no non-empty shop was rendered, so nothing can be submitted.
		String shopIds = shopIdsSB.toString();
		String goodsIds = goodsIdsSB.toString();
		String cartIds = cartIdsSB.toString();
		
		if (shopIds.trim().length() == 0 || goodsIds.trim().length() == 0
				|| cartIds.trim().length() == 0) {
			showToastL("请先选择商品！");
			return;
		}else{
			AlertDialog.Builder ptypeDialog = new AlertDialog.Builder(mContext);
			ptypeDialog.setMessage("付款方式(货到付款将没有任何优惠)");
			ptypeDialog.setTitle("请选择");
			ptypeDialog.setPositiveButton("在线支付",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The dialog choice overrides whatever the radio group last set, and it is the
					// value that gets submitted.
					payType = 0;
					buyImmejson();
				}
			});
			// Without this button the dialog offers only online payment, matching the disabled
			// offline radio.
			if (IsCashOnDelivery)
				ptypeDialog.setNegativeButton("货到付款",
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						payType = 1;
						buyImmejson();
					}
				});
			ptypeDialog.create().show();
			
		}
	}

	public void buyImmejson(){
		String shopIds = shopIdsSB.toString();
		String goodsIds = goodsIdsSB.toString();
		String cartIds = cartIdsSB.toString();
		// Only the shop string is trimmed; the goods and cart strings keep their final semicolon.
		shopIds = shopIds.substring(0, shopIds.length() - 1);
		showProgressDialog();
		String ramarkStr = getRemark();
		
		// Each gift becomes an array of activity id, goods id, number and shop id, and
		// CombinationParams serialises the list.
		List<Object[]> giftstring=new ArrayList<Object[]>();//赠品字符串
		for(BeanOfGift bean:ShoppingCartManager.giftFlist){
			Object[] gift=new Object[]{bean.getActivityID(),bean.GoodID,bean.getNumber(),bean.getShopID()};
			giftstring.add(gift);
		}
		
		List<Object[]> couponstring=new ArrayList<Object[]>();
		for(BeanOfCoupon bean:ShoppingCartManager.OptCoupon){
			// Only coupon ids are sent, one per OptCoupon entry, including any slot that is still
			// an empty placeholder.
			Object[] coupon=new Object[]{bean.getCouponsID()};
			couponstring.add(coupon);
		}
		
		HttpUtil.ajax(
				UrlUtil.getServiceUrl(ConfigMain.submitOrder),
				AddingMap.getNewInstance()
				.put("ShopID", shopIds)
				.put("GoodsID", goodsIds)
				.put("chk_list", cartIds)
				.put("IfCashOnDelivery", payType + "")
				.put("ramark", ramarkStr)
				.put("PremGoodcs",CombinationParams.reString(giftstring))
				.put("Coupons", CombinationParams.reString(couponstring))
				.toParamMap(),
				new AjaxCallBack() {
					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							
							// "dataChange" is broadcast for every non-null response before
							// parsing, whatever the result code.
							sendLoacalBoardCast("dataChange");
							try {
								JSONObject resultObj = new JSONObject(status.getContentAsString());
						
								// Result 2 or 3 counts as success and clears the manager's coupon,
								// gift and reduction state; any other code shows the server's msg.
								if (resultObj.getInt("result") == 3 ||resultObj.getInt("result") == 2 ) {// 付款
									//清空确认订单页数据
									ShoppingCartManager.OptCoupon.clear();
									ShoppingCartManager.giftFlist.clear();
									ShoppingCartManager.cutdown=new BigDecimal(0.0);
									// For cash on delivery it broadcasts "pay_off_suc" and shows a
									// non-cancelable dialog; confirming opens the order page with
									// orderState "0" and finishes this screen.
									if (payType == 1) {
										sendLoacalBoardCast("pay_off_suc");
										AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
										builder.setMessage(resultObj.getString("msg"));
										builder.setTitle("下单成功");
										builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												//直接跳转到订单界面
												Intent intent = new Intent(mContext, AcOrderPage_.class);
												intent.putExtra("orderState", "0");
												startActivity(intent);
												AcOrderMakeSure.this.finish();
											}
										});
										builder.create();
										builder.setCancelable(false);//防止点击外部 dialog消失
										builder.show();
									} 	//在线支付
									else 
										toChoosePayType(
												resultObj.getString("OrderId")
												,resultObj.getString("Amount"));
								}
								else {
									showToastL(resultObj.getString("msg"));
								}
							} catch (Exception e) {
								// Any JSON failure, such as a missing key, surfaces only as a
								// toast of the exception message.
								showToastL(e.getMessage());
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
		
	}
	
	
	
	
	/**跳转到选择支付方式界面*/
	private void toChoosePayType(String orderNo, String money) {
		// Amount is divided by 100 as a float; e.g. "2200" becomes "22.0". Finishing afterwards
		// keeps this screen off the back stack.
		float payMoney = Float.parseFloat(money);
		Intent intent = new Intent(mContext, AcChoosePayType_.class);
		intent.putExtra("orderId", orderNo);
		intent.putExtra("payMoney",
				String.valueOf(payMoney / 100));
		startActivity(intent);
		finish();
	}

	/**获取所有的商品的备注*/
	String getRemark() {
		// Collects one remark per shop block; '|' is stripped from user text and then used as the
		// separator, so e.g. "fast" and "" give "fast|". Submission requires a non-empty shop
		// string, so at least one block exists and the final trim is safe.
		StringBuffer remarkSB = new StringBuffer();
		for (int i = 0; i < itemContent.getChildCount(); i++) {
			View goodsItemView = itemContent.getChildAt(i);
			EditText remarkET = (EditText) goodsItemView
					.findViewById(R.id.id_remark);
			remarkSB.append(remarkET.getText().toString().replace("|", ""))
					.append("|");
		}
		return remarkSB.toString().substring(0,
				remarkSB.toString().length() - 1);
	}
	
	
	
	@Override
	public void recLocalBroadCast(Intent intent) {
		super.recLocalBroadCast(intent);
		// Any broadcast this receiver accepts closes the screen after the base handling.
		finish();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after creation or after onRestart passes; any other resume finishes the
		// screen.
		if (firstLoad) {
			firstLoad=false;
		}else {
			finish();
		}
	}



	/**跳转到选择优惠券*/
	@Click(R.id.oms_ll_coupon)
	public void IntentCoupon(){
		startActivity(new Intent(mContext, CouponActivity_.class));
	}

	@Override
	protected void onRestart() {
		firstLoad=true;
		// The grid is rebuilt from OptCoupon as the coupon screen left it, and the totals are
		// recomputed the same way as the online-payment branch.
		AdapterOfOptCoupon ocadapter=new AdapterOfOptCoupon(mContext, ShoppingCartManager.OptCoupon);
		gv_coupon.setAdapter(ocadapter);
		BigDecimal has_discount= new BigDecimal(0.0);
		BigDecimal showreal = ShoppingCartManager.totalMoney;
		for(int i=0;i<ShoppingCartManager.OptCoupon.size();i++){
			 showreal = showreal.subtract(new BigDecimal(ShoppingCartManager.OptCoupon.get(i).getValue()));
			
		}
		rel_money.setText(showreal.toString());
		des_money.setText(String.valueOf(totalMoney.subtract(showreal)));
		
		super.onRestart();
	}



}
