/*
 * Shows a customer's orders as list rows. Each row holds one nested row per goods item, a status
 * label, and action buttons picked by the order's numeric state. The pay, buy-again,
 * confirm-receipt and cancel buttons share this adapter as their click listener and carry their
 * order in the view tag, so onClick reads the order back from the tag and dispatches on the button
 * id. Cancel and confirm-receipt first ask in a dialog and then post to the server. The server
 * callbacks close the progress dialog, show a toast, and on success broadcast through the hosting
 * activity. Tapping a row or a goods item opens a detail screen instead.
 */
package com.midatix.tytx.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytx.model.BeanOfOrder;
import com.midatix.tytx.views.activity.AcChoosePayType_;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcOrderComment_;
import com.midatix.tytx.views.activity.AcOrderDetailTradeClose_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitComm_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitPay_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitRec_;
import com.midatix.tytx.views.activity.AcOrderDetailWaitSure_;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterOfOrder extends BaseOfAdapter implements OnClickListener {
	/**
	 * The same list is passed to the base class; positions and ids are indexes into it.
	 */
	private List<BeanOfOrder> orderList;
	/**
	 * The hosting activity. The constructor casts the given context, so any context that is not a
	 * CommBaseActivity fails with ClassCastException.
	 */
	private CommBaseActivity mContext;

	public AdapterOfOrder(Context context, List<BeanOfOrder> orderList) {
		super(context, orderList);
		this.orderList = orderList;
		mContext = (CommBaseActivity) context;
		// Both run once here; the server callbacks below later broadcast through this same
		// activity with sendLoacalBoardCast.
		initImageLoadOption();
		mContext.initLocalBroadCastSendOpintion();
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int index) {
		return orderList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no button, listener
		// or text set for an earlier order carries into this row.
		View v = layoutInflater.inflate(R.layout.item_orderitem_layout, null,
				false);
		TextView textShopName = (TextView) v.findViewById(R.id.id_goods_comp);
		TextView textDealState = (TextView) v.findViewById(R.id.id_order_state);
		TextView textTotalCount = (TextView) v
				.findViewById(R.id.id_total_count);
		TextView textTotalMoney = (TextView) v
				.findViewById(R.id.id_total_money);
		TextView textOrderNo = (TextView) v.findViewById(R.id.id_order_no);
		TextView textOrderDate = (TextView) v.findViewById(R.id.id_create_time);
		TextView tv_remark = (TextView) v.findViewById(R.id.orderlist_tv_remark);
		TextView tv_preference = (TextView) v
				.findViewById(R.id.id_create_preference);
		TextView tv_uniteorder = (TextView) v
				.findViewById(R.id.order_tv_uniteorder);
		LinearLayout ll_remark = (LinearLayout) v
				.findViewById(R.id.orderlist_ll_remark);
		LinearLayout ll_uniteorder = (LinearLayout) v
				.findViewById(R.id.order_ll_uniteorder);

		final Button btnWaitPay = (Button) v
				.findViewById(R.id.id_wait_pay_btn);
		final Button btnCancel = (Button) v.findViewById(R.id.id_buy_cancel_btn);
		Button btnWaitRec = (Button) v.findViewById(R.id.id_sure_rec_btn);
		Button btnBuyAgain = (Button) v.findViewById(R.id.id_buy_again_btn);
		ViewGroup contentVG = (ViewGroup) v.findViewById(R.id.id_item_con);

		contentVG.removeAllViews();// 先清空item原有数据
		int totalGoods = 0;// 总数量
		final BeanOfOrder orderObj = orderList.get(index);
		List<BeanOfGoodsInOrder> goodsList = orderObj.getGoodsList();
		int currentObjState = orderObj.getState();

		// Each goods item adds one nested row to contentVG; an empty goods list leaves that area
		// empty and the total count at 0.
		for (final BeanOfGoodsInOrder goodsObj : goodsList) {
			View vTemp = layoutInflater.inflate(
					R.layout.item_item_order_without_btn_layout, null, false);
			ImageView goodsImg = (ImageView) vTemp
					.findViewById(R.id.id_item_good_img);
			TextView goodsName = (TextView) vTemp
					.findViewById(R.id.id_goods_name);
			TextView goodsPrice = (TextView) vTemp
					.findViewById(R.id.id_goods_price);
			TextView goodsNum = (TextView) vTemp.findViewById(R.id.id_goods_num);
			Button toEvalBtn = (Button) vTemp.findViewById(R.id.id_to_eval);
			// The evaluate button appears only for completed orders (state 4) on items not yet
			// evaluated. Its click passes the goods bean and the order number to the comment
			// screen.
			if (currentObjState == 4
					&& goodsObj.getISEvaluation() == 0) {
				toEvalBtn.setVisibility(View.VISIBLE);
				toEvalBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AcOrderComment_.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("goodsObj", goodsObj);
						intent.putExtra("goodsBdl", bundle);
						intent.putExtra("orderNo", orderObj.getOrderNumber());
						mContext.startActivity(intent);
					}
				});
			}
			// fill img,
			ImageLoader.getInstance().displayImage(
					ConfigMain.imageIp + goodsObj.getImage(), goodsImg, options);
			goodsName.setText(goodsObj.getTitle() + " "
					+ goodsObj.getSpecifications() + " * "
					+ goodsObj.getSCount());
			// Unit price is the sum price divided by the count, kept to two decimals with
			// half-down rounding. For example, sum 10 and count 3 give 3.33. A count of 0 throws
			// ArithmeticException.
			final BigDecimal priceBD = new BigDecimal(goodsObj.getSumPrice())
					.divide(new BigDecimal(goodsObj.getCount()), 2,
							BigDecimal.ROUND_HALF_DOWN);

			goodsPrice.setText("￥ " + priceBD.toString());

			goodsNum.setText("x" + goodsObj.getCount());
			// The count is a numeric string, and a non-numeric one throws NumberFormatException.
			// The running sum feeds the total-items text below.
			totalGoods += Integer.parseInt(goodsObj.getCount());
			// Tapping an item opens its goods detail with the unit price computed above and the
			// order's shop name.
			vTemp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AcGoodsDetail_.class);
					intent.putExtra("goodsId", goodsObj.getGoodsID());
					intent.putExtra("goodsPrice", priceBD.toString());
					intent.putExtra("shopName", orderObj.getShopName());
					mContext.startActivity(intent);
				}
			});
			contentVG.addView(vTemp);
		}

		String dealState = null;

		// The label is green by default; only the cancelled state 5 switches it to the price
		// colour.
		textDealState.setTextColor(mContext.getResources().getColor(
				R.color.comm_green_color));
		// 填充按钮
		if (currentObjState == 0) {
			// States 0, 1 and 2 show the same pair of buttons: buy again and cancel. Each visible
			// button gets the order as its tag and this adapter as its listener, which onClick
			// depends on.
			dealState = "已提交";
			// 有取消订单按钮
			// 再来一单; 有再来一单按钮
			btnBuyAgain.setVisibility(View.VISIBLE);
			btnBuyAgain.setTag(orderObj);
			btnBuyAgain.setOnClickListener(this);

			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setTag(orderObj);
			btnCancel.setOnClickListener(this);
		} else if (currentObjState == 1) {
			dealState = "已确认";
			// 有取消订单按钮
			// 再来一单; 有再来一单按钮
			btnBuyAgain.setVisibility(View.VISIBLE);
			btnBuyAgain.setTag(orderObj);
			btnBuyAgain.setOnClickListener(this);

			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setTag(orderObj);
			btnCancel.setOnClickListener(this);
		} else if (currentObjState == 2) {
			dealState = "配货中";
			// 有取消订单按钮
			// 再来一单; 有再来一单按钮
			btnBuyAgain.setVisibility(View.VISIBLE);
			btnBuyAgain.setTag(orderObj);
			btnBuyAgain.setOnClickListener(this);

			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setTag(orderObj);
			btnCancel.setOnClickListener(this);
		} else if (currentObjState == 3) {
			// State 3 replaces cancel with confirm receipt.
			dealState = "已发货";
			// 有再来一单按钮和确认收货按钮
			btnBuyAgain.setVisibility(View.VISIBLE);
			btnBuyAgain.setTag(orderObj);
			btnBuyAgain.setOnClickListener(this);

			btnWaitRec.setVisibility(View.VISIBLE);
			btnWaitRec.setTag(orderObj);
			btnWaitRec.setOnClickListener(this);
		} else if (currentObjState == 4) {
			dealState = "交易完成";
			// 有再来一单按钮; 同上
			btnBuyAgain.setVisibility(View.VISIBLE);
			btnBuyAgain.setTag(orderObj);
			btnBuyAgain.setOnClickListener(this);

		} else if (currentObjState == 5) {
			dealState = "已取消";
			textDealState.setTextColor(mContext.getResources().getColor(
					R.color.comm_price_color));
			// 有再来一单按钮; 同上
			btnBuyAgain.setVisibility(View.VISIBLE);
			btnBuyAgain.setTag(orderObj);
			btnBuyAgain.setOnClickListener(this);
		} else if (currentObjState == 8) {
			// State 8 is the only state that offers payment, and it pairs payment with cancel.
			dealState = "未付款";
			// 去付款
			btnWaitPay.setVisibility(View.VISIBLE);
			btnWaitPay.setTag(orderObj);
			btnWaitPay.setOnClickListener(this);
			// 取消订单

			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setTag(orderObj);
			btnCancel.setOnClickListener(this);
		} else if (currentObjState == 9) {
			// 再来一单
			dealState = "已付款";
			btnBuyAgain.setVisibility(View.VISIBLE);
			btnBuyAgain.setTag(orderObj);
			btnBuyAgain.setOnClickListener(this);
		} else if (currentObjState == 10) {
			// State 10 shows no buttons. Any state not listed also shows none and leaves dealState
			// null for the label below.
			dealState = "已退货";
		}

		textShopName.setText(orderObj.getShopName());
		textDealState.setText(dealState);
		textTotalCount.setText("共" + totalGoods + "件商品");
		// The sale amount is shown at two decimals with half-down rounding, so 12.5 becomes 12.50.
		textTotalMoney.setText("￥"
				+ new BigDecimal(orderObj.getSaleAmount()).setScale(2,
						BigDecimal.ROUND_HALF_DOWN).toString());
		textOrderNo.setText("订单编号：" + orderObj.getOrderNumber());
		// The remark must be non-null here; an empty remark hides the remark row.
		if (orderObj.getRemark().equals("")) {
			ll_remark.setVisibility(View.GONE);
		} else {
			ll_remark.setVisibility(View.VISIBLE);
			tv_remark.setText(orderObj.getRemark());
		}
		// Joins the discount lines after the heading with newlines and no trailing newline.
		// Entries a and b give the heading, a and b on three lines; an empty array leaves only the
		// heading.
		String preference = "优惠详情：\n";
		for (int i = 0; i < orderObj.getDiscountInfo().length; i++) {
			preference += orderObj.getDiscountInfo()[i];
			if (i < orderObj.getDiscountInfo().length - 1) {
				preference += "\n";
			}
		}
		// Merged order numbers are shown only when there are two or more; a single number hides
		// the row.
		if (orderObj.getUnionOrderNumbers().length > 1) {
			ll_uniteorder.setVisibility(View.VISIBLE);
			String unitenum = "";
			for (int i = 0; i < orderObj.getUnionOrderNumbers().length; i++) {
				unitenum += orderObj.getUnionOrderNumbers()[i];
				if (i < orderObj.getUnionOrderNumbers().length - 1) {
					unitenum += "\n";
				}
			}
			tv_uniteorder.setText(unitenum);
		} else {
			ll_uniteorder.setVisibility(View.GONE);
		}
		tv_preference.setText(preference);
		String publishTime = orderObj.getCreateTime();
		// The create time arrives wrapped as /Date(N)/. Stripping the wrapper leaves N, read as
		// milliseconds since the epoch. Any other character left in the string makes parseLong
		// throw NumberFormatException.
		publishTime = publishTime.replace("/Date(", "");
		publishTime = publishTime.replace(")/", "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		textOrderDate
				.setText("下单时间：" + formatter.format(new Date(Long.parseLong(publishTime))));
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按状态打开订单详情: 未付款; 已发货; 交易完成; 已取消/已退货; 其余 (已付款/已提交/已确认/配货中) 待确认
				int state = orderObj.getState();
				Intent intent = new Intent(mContext, state == 8 ? AcOrderDetailWaitPay_.class
						: state == 3 ? AcOrderDetailWaitRec_.class
						: state == 4 ? AcOrderDetailWaitComm_.class
						: state == 5 || state == 10 ? AcOrderDetailTradeClose_.class
						: AcOrderDetailWaitSure_.class);
				// The whole order is handed to the detail screen as a serializable bundle under
				// orderBdl.
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderObj", orderObj);
				intent.putExtra("orderBdl", bundle);
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	@Override
	public void onClick(View v) {
		// Every button routed here had its order stored as its tag in getView. Any other view id
		// falls to default and does nothing.
		final BeanOfOrder orderObj = (BeanOfOrder) v.getTag();
		switch (v.getId()) {
		case R.id.id_wait_pay_btn:
			//选择支付方式
			toChoosePayType(orderObj.getOrderNumber(), orderObj.getSaleAmount());
			break;
		case R.id.id_buy_again_btn:
			// 添加到购物车
			buyAgain(orderObj.getID());
			break;
		case R.id.id_sure_rec_btn:
			// Confirmation sits on the negative button, while the positive button only closes the
			// dialog. The cancel dialog below uses the same arrangement.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
			builder1.setMessage("您确认收到货物了吗？");
			builder1.setTitle("确认收货");

			builder1.setNegativeButton("确认",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							receiveGoods(orderObj.getID());
						}

					});

			builder1.setPositiveButton("点错了",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			builder1.show();
			break;
		case R.id.id_buy_cancel_btn:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
			builder2.setMessage("您确定取消该订单？");
			builder2.setTitle("取消订单");

			builder2.setNegativeButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelOrderYes(orderObj.getID());
						}

					});

			builder2.setPositiveButton("点错了",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			builder2.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens payment choice with the order number and the raw sale amount string, unformatted.
	 */
	private void toChoosePayType(String orderid, String ammount) {
		Intent i = new Intent(mContext, AcChoosePayType_.class);
		i.putExtra("orderId", orderid);
		i.putExtra("payMoney", ammount);
		mContext.startActivity(i);
	}

	/**
	 * Posts the order id as Id. Result 1 means cancelled and sends the Refresh_Order broadcast;
	 * any other result shows the server's msg in a dialog.
	 */
	private void cancelOrderYes(String orderid) {
		mContext.showProgressDialog();

		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.cancelOrder),
				AddingMap.getNewInstance().put("Id", orderid).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						mContext.dissmissProgressDialog();
						// A null status is reported as a network error. A null body ends silently
						// once the progress dialog has closed.
						if (status == null) {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
							return;
						}
						try {
							String result = status.getContentAsString();
							if (result != null) {
								JSONObject jo = new JSONObject(result);
								int r = jo.getInt("result");
								if (r == 1) {
									mContext.showToastL("取消成功");
									mContext.sendLoacalBoardCast("Refresh_Order");
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											mContext);
									builder.setMessage(jo.getString("msg"));
									builder.setTitle("失败");

									builder.setNegativeButton(
											"确定",
											new android.content.DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}

											});
									builder.show();
								}
							}
						} catch (Exception e) {
							// Any parse error or missing key is shown as its exception message in
							// a toast.
							mContext.showToastL(e.getMessage());
							return;
						}
					}

				});
	}

	/**
	 * Asks the server to put an order's goods back into the cart. A result above zero counts as
	 * success and broadcasts dataChange; zero or less only closes the progress dialog.
	 */
	void buyAgain(String orderId) {
		mContext.showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.buyAgain),
				AddingMap.getNewInstance().put("OrderID", orderId).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						mContext.dissmissProgressDialog();
						if (status != null) {
							String result = status.getContentAsString();
							if (result != null) {
								try {
									JSONObject jo = new JSONObject(result);
									int count = jo.getInt("result");
									if (count > 0) {
										mContext.showToastL("添加购物车成功");
										mContext.sendLoacalBoardCast("dataChange");
									}
								} catch (JSONException e) {
									// A body that is not JSON, or that lacks result, is reported
									// with the same network-error toast.
									mContext.showToastL("友好提示：网络错误，请稍后重试");
								}
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}

	class ViewHolder {
		TextView textShopName;
		TextView textDealState;
		TextView textTotalCount;
		TextView textTotalMoney;
		TextView textOrderNo;
		TextView textOrderDate;
		TextView tv_remark;
		LinearLayout ll_remark;
		Button btnCancel;
		Button btnWaitPay;
		Button btnWaitSure;
		Button btnWaitRec;
		Button btnWaitComm;
		Button btnBuyAgain;
		ViewGroup contentVG;

	}

	/**
	 * Confirms receipt of an order. Unlike cancelOrderYes, this endpoint reports success with
	 * result 0, and any other value shows the failure toast.
	 */
	void receiveGoods(String orderId) {
		mContext.showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.confirmGoods),
				AddingMap.getNewInstance().put("orderId", orderId).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						mContext.dissmissProgressDialog();
						if (status != null) {
							String result = status.getContentAsString();
							int count = -1;
							try {
								JSONObject jo = new JSONObject(result);
								count = jo.getInt("result");
								if (count == 0) {
									mContext.showToastL("提交成功！");
									mContext.sendLoacalBoardCast("Refresh_Order");
								} else {
									mContext.showToastL("提交失败！");
								}
							} catch (JSONException e) {
								// Unparseable JSON ends in the same network-error toast as a null
								// status.
								mContext.showToastL("友好提示：网络错误，请稍后重试");
							}
						} else {
							mContext.showToastL("友好提示：网络错误，请稍后重试");
						}
					}
				});
	}
}
