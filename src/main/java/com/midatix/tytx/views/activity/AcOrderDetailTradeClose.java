/*
 * Shows a closed order's details: the receiver, the shop, the total, the order number, the
 * creation and close times, and one row per ordered item. After the views are bound, the delivery
 * fields are filled from the shared ShoppingCartManager.deliverInfoMap. The order is then taken
 * from the intent's "orderBdl" bundle, and the order header and item rows are filled from it. The
 * buy-again click sends the order ID on to AcOrderDetailWaitComm.
 */
package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytx.model.BeanOfOrder;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 交易关闭
 */
@EActivity(R.layout.order_detail_trade_close_layout) 
public class AcOrderDetailTradeClose extends CommBaseActivity {//activity使用

    @ViewById(R.id.id_rec_name) TextView recName;
    @ViewById(R.id.id_rec_phone) TextView recPhone;
    @ViewById(R.id.id_rec_address) TextView recAdd;
    @ViewById(R.id.id_goods_comp) TextView shopName;
    @ViewById(R.id.id_goods_total) TextView totalNumTV;
    @ViewById(R.id.id_goods_price) TextView totalPrice;
    @ViewById(R.id.id_order_no) TextView orderNo;
    @ViewById(R.id.id_order_createtime) TextView createTime;
    @ViewById(R.id.id_order_closetime) TextView closeTime;
    @ViewById(R.id.id_item_con) LinearLayout itemContent;

    
    /**
     * This stays null until initData reads it from the intent, and buyAgain relies on it.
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
		// If the intent lacks the "orderBdl" bundle, getBundleExtra returns null and this line
		// throws. This must run before showOrderInfo and showGoodsList, which both use orderObj.
		orderObj = (BeanOfOrder) getIntent().getBundleExtra("orderBdl").getSerializable("orderObj");
		showOrderInfo();
		showGoodsList();
	}
	
	private void showDeliverInfo() {
	    Map<String,String> deliverInfoMap = ShoppingCartManager.deliverInfoMap;
	    recName.setText(deliverInfoMap.get("recName"));
	    recPhone.setText(deliverInfoMap.get("recPhone"));
	    recAdd.setText(deliverInfoMap.get("recAdd"));
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void showOrderInfo() {
	    shopName.setText(orderObj.getShopName());
	    // Counts list entries, not quantities, so two entries with counts 3 and 1 show "共2件商品".
	    totalNumTV.setText("共"+orderObj.getGoodsList().size()+"件商品");
	    totalPrice.setText("￥"+orderObj.getNormalAmount());
	    orderNo.setText("订单编号："+orderObj.getOrderNumber());
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    // The "/Date(" prefix and ")/" suffix are stripped to leave epoch milliseconds, e.g.
	    // "/Date(1000)/" becomes 1000, which is formatted in the device time zone. Anything left
	    // besides the number makes parseLong throw NumberFormatException.
	    String createTimeStr = sdf.format(new Date(Long.parseLong(orderObj.getCreateTime().replace("/Date(", "").replace(")/", ""))));
	    createTime.setText("创建时间："+createTimeStr);
	    String closeTimeStr = sdf.format(new Date(Long.parseLong(orderObj.getCloseTime().replace("/Date(", "").replace(")/", ""))));
	    closeTime.setText("关闭时间："+closeTimeStr);
        
	}
	
	private void showGoodsList() {
        List<BeanOfGoodsInOrder> goodsList = orderObj.getGoodsList();
        for(BeanOfGoodsInOrder goodsObj:goodsList) {
            // Each order item adds one row to itemContent, so a second run would duplicate the
            // rows.
            View vTemp = infla.inflate(R.layout.item_item_order_layout, null, false);
            ImageView goodsImg = (ImageView)vTemp.findViewById(R.id.id_item_good_img);
            TextView goodsName = (TextView)vTemp.findViewById(R.id.id_goods_name);
            TextView goodsPrice = (TextView)vTemp.findViewById(R.id.id_goods_price);
            TextView goodsNum = (TextView)vTemp.findViewById(R.id.id_goods_num);
            TextView buyNumTV = (TextView)vTemp.findViewById(R.id.id_buy_num);
            ImageView addImg = (ImageView)vTemp.findViewById(R.id.id_add_img);
            ImageView desImg = (ImageView)vTemp.findViewById(R.id.id_des_img);
            // The decrease icon is hidden on each row.
            desImg.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(ConfigMain.imageIp+goodsObj.getImage(), goodsImg, options);
            // For example, title "Tea", specification "500g" and SCount 2 give "Tea 500g * 2".
            goodsName.setText(goodsObj.getTitle()+" "+goodsObj.getSpecifications()+" * "+goodsObj.getSCount());
            goodsPrice.setText("￥ "+goodsObj.getPrice());
            goodsNum.setText("x"+goodsObj.getCount());
            itemContent.addView(vTemp);
        }
    }
	
    @Click(R.id.id_next_back_col)
    void buyAgain() {
    	AcOrderDetailWaitComm.buyAgain(this, orderObj.getID());
    }

}
