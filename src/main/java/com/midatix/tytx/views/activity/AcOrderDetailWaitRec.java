package com.midatix.tytx.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.comm.util.AddingMap;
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

/**
 * activity已发货的订单详细信息界面。
 * <p>
 * 显示信息：收货人，联系电话，收货地址，供应商信息，订单信息，物品列表（名字，价格，个数，拒收），合计。
 * <p>
 * 点击确认收货。
 * 
 */
@EActivity(R.layout.order_detail_waitrec_layout)
public class AcOrderDetailWaitRec extends CommBaseActivity implements View.OnClickListener
{

    @ViewById(R.id.id_rec_name)
    TextView         recName;

    @ViewById(R.id.id_rec_phone)
    TextView         recPhone;

    @ViewById(R.id.id_rec_address)
    TextView         recAdd;

    @ViewById(R.id.id_goods_comp)
    TextView         shopName;

    @ViewById(R.id.id_auto_rectime)
    TextView         autoRecTime;                        // 自动确认收货时间。

    @ViewById(R.id.id_goods_total)
    TextView         totalNumTV;

    @ViewById(R.id.id_goods_price)
    TextView         totalPrice;

    @ViewById(R.id.id_item_con)
    LinearLayout     itemContent;

    @ViewById(R.id.id_order_no)
    TextView         orderNo;

    @ViewById(R.id.id_order_createtime)
    TextView         createTime;

    @ViewById(R.id.id_order_paytime)
    TextView         payTime;

    @ViewById(R.id.id_order_sendtime)
    TextView         sendTime;

    /**
     * 订单实体类。
     */
    BeanOfOrder orderObj;

    /**
     * 初始化。
     */
    @AfterViews
    void initView()
    {
        super.init("订单详情");
        initImageLoadOption();
        initData();
    }

    /**
     * 初始化数据。
     */
    private void initData()
    {
        showDeliverInfo();
        Bundle bundle = getIntent().getBundleExtra("orderBdl");
        orderObj = (BeanOfOrder) bundle.getSerializable("orderObj");
        showOrderInfo();
        showGoodsList();
    }

    /**
     * 显示收货信息。
     */
    private void showDeliverInfo()
    {
        Map<String, String> deliverInfoMap = ShoppingCartManager.deliverInfoMap;
        recName.setText(deliverInfoMap.get("recName"));
        recPhone.setText(deliverInfoMap.get("recPhone"));
        recAdd.setText(deliverInfoMap.get("recAdd"));
    }

    /**
     * 显示订单信息。
     */
    @SuppressLint("SimpleDateFormat")
    private void showOrderInfo()
    {
        shopName.setText(orderObj.getShopName());
        totalNumTV.setText("共" + orderObj.getGoodsList().size() + "件商品");
        totalPrice.setText("￥" + orderObj.getNormalAmount());
        orderNo.setText("订单编号：" + orderObj.getOrderNumber());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String createTimeStr = sdf.format(new Date(Long.parseLong(orderObj.getCreateTime().replace("/Date(", "").replace(")/", ""))));
        createTime.setText("创建时间：" + createTimeStr);
        // 货到付款的订单收货时才付款
        String payTimeStr = orderObj.getPayTime() == null ? "" : sdf.format(new Date(Long.parseLong(orderObj.getPayTime().replace("/Date(", "").replace(")/", ""))));
        payTime.setText("付款时间：" + payTimeStr);
        String sendTimeStr = sdf.format(new Date(Long.parseLong(orderObj.getSendTime().replace("/Date(", "").replace(")/", ""))));
        sendTime.setText("发货时间：" + sendTimeStr);
        int autoDay = 5;
        autoRecTime.setText("自动确认收货还有" + autoDay + "天");
    }

    /**
     * 显示物品列表。
     */
    private void showGoodsList()
    {
        List<BeanOfGoodsInOrder> goodsList = orderObj.getGoodsList();
        for (BeanOfGoodsInOrder goodsObj : goodsList)
        {
            View vTemp = infla.inflate(R.layout.item_item_order_without_btn_layout, null, false);
            ImageView goodsImg = (ImageView) vTemp.findViewById(R.id.id_item_good_img);
            TextView goodsName = (TextView) vTemp.findViewById(R.id.id_goods_name);
            TextView goodsPrice = (TextView) vTemp.findViewById(R.id.id_goods_price);
            TextView goodsNum = (TextView) vTemp.findViewById(R.id.id_goods_num);
            TextView refuseText = (TextView) vTemp.findViewById(R.id.id_refuse_text);
            refuseText.setTag(goodsObj);
            refuseText.setVisibility(View.VISIBLE);
            refuseText.setOnClickListener(this);

            ImageLoader.getInstance().displayImage(ConfigMain.imageIp + goodsObj.getImage(), goodsImg, options);
            goodsName.setText(goodsObj.getTitle());
            goodsPrice.setText("￥ " + goodsObj.getPrice());
            goodsNum.setText("x" + goodsObj.getCount());
            itemContent.addView(vTemp);
        }
    }

    /**
     * 收货。
     */
    @Click(R.id.id_receive_btn)
    void receiveGoods()
    {
        showProgressDialog();

        HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.confirmGoods), AddingMap.getNewInstance().put("orderID", orderObj.getID()).toParamMap(), new AjaxCallBack()
        {

            @Override
            public void callBack(AjaxStatus status)
            {
                dissmissProgressDialog();
                if (status != null)
                {
                    String result = status.getContentAsString();
                    if (result != null)
                    {
                        showToastL(result);
                    }
                }
                else
                {
                    showToastL("友好提示：网络错误，请稍后重试");
                }
            }
        });
    }

    /**
     * 拒收商品。
     */
    @Override
    public void onClick(View refuseView)
    {
        BeanOfGoodsInOrder goodsObj = (BeanOfGoodsInOrder) refuseView.getTag();
        Intent intent = new Intent(mContext, AcDesAcceptSubmit_.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("goodsObj", goodsObj);
        intent.putExtra("goodsBdl", bundle);
        intent.putExtra("orderId", orderObj.getID());
        startActivity(intent);
    }
}
