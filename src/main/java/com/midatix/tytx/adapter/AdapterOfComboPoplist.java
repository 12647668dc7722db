/*
 * Shows a list of combos, each row holding its goods side by side with the combo's original and
 * discounted totals. Every getView call inflates a new row and, for each goods in the combo, a
 * child view that is added into the row's goods layout. Along the way it sums price times quantity
 * and discount times quantity into two fields, prints the totals, then resets both fields so the
 * next row starts from zero.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfCombo;
import com.midatix.tytx.model.BeanOfMeal;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表，显示套餐中的单品及价格汇总
 */
public class AdapterOfComboPoplist extends BaseOfAdapter {
    public Context context;
    List<BeanOfMeal> dataArray;
    LayoutInflater inflater;
    // 列表项中的控件
    public ImageView iv_todetail;
    /**
     * These view fields are overwritten on every getView call and afterwards point only at the
     * views of the most recently built row.
     */
    public LinearLayout ll_comboitem;
    public TextView tv_oprive;
    public TextView tv_realprice;
    /**
     * Running sums for the row being built; because they live in fields, getView has to end by
     * resetting them.
     */
    BigDecimal oprice = new BigDecimal(0);
    BigDecimal discount = new BigDecimal(0);

    public AdapterOfComboPoplist(Context context, List<BeanOfMeal> dataArray) {
        super(context, dataArray);
        this.context = context;
        this.dataArray = dataArray;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so goods children from
        // another combo never pile up in the goods layout.
        View view = inflater.inflate(R.layout.combolist_listchild, null);
        iv_todetail = (ImageView) view.findViewById(R.id.clc_iv_todetail);// 跳转到套餐详情
        ll_comboitem = (LinearLayout) view.findViewById(R.id.clc_ll_goods);// 套餐商品
        tv_oprive = (TextView) view.findViewById(R.id.clc_tv_oprice); // 商品原价
        tv_realprice = (TextView) view.findViewById(R.id.clc_tv_realprice);// 优惠价
        List<BeanOfCombo> list = new ArrayList<BeanOfCombo>();
        list = dataArray.get(position).getGoodList();
        for (int i = 0; i < list.size(); i++) {
            View combolistitem = inflater.inflate(R.layout.gdetail_comdo_child,
                    null);
            ImageView iv_goods = (ImageView) combolistitem
                    .findViewById(R.id.dgc_iv_goods);
            TextView tv_goodsname = (TextView) combolistitem
                    .findViewById(R.id.dgc_tv_goodsname);
            LinearLayout ll_price = (LinearLayout) combolistitem
                    .findViewById(R.id.dgc_ll_price);
            ImageView iv_addlogo = (ImageView) combolistitem
                    .findViewById(R.id.dgc_iv_add);
            ImageLoader.getInstance().displayImage(
                    ConfigMain.imageIp + list.get(i).getGoodsImage(),
                    iv_goods);
            tv_goodsname.setText(list.get(i).getGoods_Name());
            // The price area of the goods child layout is hidden, since prices appear here only as
            // combo totals.
            ll_price.setVisibility(View.GONE);
            // 最后一个商品不显示"+"号
            if (i >= dataArray.get(position).getGoodList().size() - 1) {
                iv_addlogo.setVisibility(View.GONE);
            }
            ll_comboitem.addView(combolistitem);
            // 计算原价
            oprice = oprice.add(new BigDecimal(list.get(i).getPrice()
                    .doubleValue())
                    .multiply(new BigDecimal(list.get(i).getGoods_Number())));

            // 计算优惠金额
            discount = discount.add(new BigDecimal(list.get(i)
                    .getGoods_Discount().doubleValue())
                    .multiply(new BigDecimal(list.get(i).getGoods_Number())));

        }
        // Both totals are rounded to 2 places with ROUND_HALF_UP before subtracting; with goods at
        // 10 × 2 with discount 1.5 each, and 5.5 × 1 with no discount, oprice is 25.5 and discount
        // is 3, so the row shows (原价:¥25.50元) and ¥22.50. An empty goods list shows 0.00 for both.
        tv_oprive.setText("(原价:¥" + oprice.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString() + "元)");
        // 显示优惠后的价格
        tv_realprice.setText("¥"
                + oprice.setScale(2, BigDecimal.ROUND_HALF_UP)
                .subtract(discount.setScale(2, BigDecimal.ROUND_HALF_UP))
                .toString());
        // 清空累计价格
        oprice = new BigDecimal(0);
        // Without this reset the next row's totals would include this row's sums.
        discount = new BigDecimal(0);
        return view;
    }
}
