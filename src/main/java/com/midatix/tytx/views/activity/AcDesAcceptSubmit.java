/*
 * Lets the user refuse delivery of one item in an order and give a reason. The item arrives as a
 * serialized object inside a bundle extra and is drawn as a single row. Submitting posts the order
 * id from the intent, the item's goods id and the reason text, which must not be blank. A result
 * of 1 moves on to the waiting page.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytxz.R;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 申请理由填写
 */

@EActivity(R.layout.desaccept_submit_layout)
public class AcDesAcceptSubmit extends CommBaseActivity {
	@ViewById(R.id.id_desaccept_desc)
	EditText refuseReason;// 拒收原因

	@ViewById(R.id.id_goods_con)
	LinearLayout itemContent;// 商品集合对象

	BeanOfGoodsInOrder goodsObj;

	@AfterViews
	void initView() {
		super.init("拒收");
		// The goodsBdl bundle extra must hold a goodsObj entry; initData reads it straight away.
		goodsObj = (BeanOfGoodsInOrder) getIntent().getBundleExtra("goodsBdl")
				.getSerializable("goodsObj");
		initData();
	}

	private void initData() {
		// Builds one order-item row by hand and appends it to itemContent instead of using an
		// adapter.
		View vTemp = infla.inflate(
				R.layout.item_item_order_without_btn_layout, null, false);
		final ImageView goodsImg = (ImageView) vTemp
				.findViewById(R.id.id_item_good_img);
		final TextView goodsName = (TextView) vTemp
				.findViewById(R.id.id_goods_name);
		final TextView goodsPrice = (TextView) vTemp
				.findViewById(R.id.id_goods_price);
		final TextView goodsNum = (TextView) vTemp
				.findViewById(R.id.id_goods_num);
		// The image URL is the configured image host with the item's image path appended.
		ImageLoader.getInstance().displayImage(
				new StringBuilder(String.valueOf(ConfigMain.imageIp)).append(
						goodsObj.getImage()).toString(), goodsImg, options);
		// The name line is title, a space, specification, " * " and SCount; the separate count
		// label shows getCount.
		goodsName.setText(new StringBuilder(String.valueOf(goodsObj.getTitle())).append(" ")
				.append(goodsObj.getSpecifications()).append(" * ")
				.append(goodsObj.getSCount()).toString());
		goodsPrice.setText("￥ " + goodsObj.getPrice());
		goodsNum.setText("x" + goodsObj.getCount());
		itemContent.addView(vTemp);
	}

	/**
	 * 提交拒收原因
	 */
	@Click(R.id.id_submit_refuse)
	void submitRefuse() {
		String refuseText = refuseReason.getText().toString();
		// Whitespace-only reasons are rejected before any request, but the text is sent as typed,
		// not trimmed.
		if (refuseText == null || refuseText.trim().length() == 0) {
			showToastL("请填写拒收原因");
			return;
		}
		showProgressDialog();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.refuseReceive),
				AddingMap.getNewInstance().put("OrderID", getIntent().getStringExtra("orderId"))
						.put("GoodsID", goodsObj.getGoodsID()).put("Reason", refuseText).toParamMap(),
				new AjaxCallBack() {

					@Override
					public void callBack(AjaxStatus status) {
						dissmissProgressDialog();
						if (status != null) {
							String result = status.getContentAsString();
							try {
								JSONObject jo = new JSONObject(result);
								// The server's msg is shown whatever the result; only result 1
								// opens the waiting page and finishes this one, so back skips the
								// form.
								showToastL(jo.getString("msg"));
								if (jo.getInt("result") == 1) {
									startActivity(new Intent(mContext, AcDesAcceptWaitSure_.class));
									finish();
								}
							} catch (Exception e) {
								// A non-JSON reply or a missing key is also reported as a network
								// error.
								showToastL("友好提示：网络错误，请稍后重试");
							}
						} else {
							showToastL("友好提示：网络错误，请稍后重试");
						}

					}
				});
	}

}
