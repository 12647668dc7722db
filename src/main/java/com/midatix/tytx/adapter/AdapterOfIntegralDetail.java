/*
 * Renders a history of credit-point records, one row per entry, with a source description, a
 * signed and coloured amount, and a formatted time. The label, sign and colour depend on the
 * record's credit type. The time comes from a server date string in the /Date(millis)/ form.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.model.BeanOfIntger;
import com.midatix.tytxz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterOfIntegralDetail extends BaseOfAdapter {

    public AdapterOfIntegralDetail(Context context, List<BeanOfIntger> dataArray) {
        super(context, dataArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position; convertView is not reused, so no state carries
        // over between rows.
        View goodItem = layoutInflater.inflate(R.layout.item_integral_detail_layou, null, false);
        TextView ordertv = (TextView) goodItem.findViewById(R.id.id_integral_source);
        TextView timeTv = (TextView) goodItem.findViewById(R.id.id_integral_source_time);
        TextView fijienTv = (TextView) goodItem.findViewById(R.id.id_jifen_c);
        BeanOfIntger obj = (BeanOfIntger) dataArray.get(position);
        String typeTem = "";
        // Types 0 and 1 add points (plus sign, green), 2 and 3 subtract (minus sign, price
        // colour), 4 shows the raw amount in yellow; any other type leaves the label empty and the
        // amount view untouched.
        switch (((BeanOfIntger) dataArray.get(position)).getCreditType()) {
            case 0:
                typeTem = "注册获取";
                fijienTv.setText("+" + ((BeanOfIntger) dataArray.get(position)).getCreditRecord());
                fijienTv.setTextColor(mContext.getResources().getColor(R.color.comm_green_color));
                break;
            case 1:
                typeTem = "交易获取";
                fijienTv.setText("+" + ((BeanOfIntger) dataArray.get(position)).getCreditRecord());
                fijienTv.setTextColor(mContext.getResources().getColor(R.color.comm_green_color));
                break;
            case 2:
                typeTem = "取消订单";
                fijienTv.setText("-" + ((BeanOfIntger) dataArray.get(position)).getCreditRecord());
                fijienTv.setTextColor(mContext.getResources().getColor(R.color.comm_price_color));
                break;
            case 3:
                // A null, empty or whitespace-only goods name falls back to the label without a
                // name.
                if (obj.getGoodsName() != null && obj.getGoodsName().trim().length() > 0) {
                    typeTem = "兑换商品：" + obj.getGoodsName();
                } else {
                    typeTem = "兑换商品";
                }
                fijienTv.setText("-" + ((BeanOfIntger) dataArray.get(position)).getCreditRecord());
                fijienTv.setTextColor(mContext.getResources().getColor(R.color.comm_price_color));
                break;
            case 4:
                typeTem = "冻结积分";
                fijienTv.setText(((BeanOfIntger) dataArray.get(position)).getCreditRecord());
                fijienTv.setTextColor(mContext.getResources().getColor(R.color.comm_yellow_color));
                break;
        }
        // Only types 0 and 3 omit the order number; every other type, including unknown ones,
        // appends it after the label.
        if (obj.getCreditType() == 0 || obj.getCreditType() == 3) {
            ordertv.setText(typeTem);
        } else {
            ordertv.setText(typeTem + "，订单号：" + ((BeanOfIntger) dataArray.get(position)).getOrderNumber());
        }
        // Strips the /Date( and )/ wrapper and reads the rest as epoch milliseconds, e.g.
        // "/Date(1500000000000)/" becomes 1500000000000; any other content makes parseLong throw.
        Date dateTem = new Date(Long.parseLong(((BeanOfIntger) dataArray.get(position)).getCreateTime().replace("/Date(", "").replace(")/", "")));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeTv.setText(sdf.format(dateTem).toString());
        return goodItem;
    }

}
