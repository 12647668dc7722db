/*
 * Lists the goods of a combo with image, name, quantity with unit, unit price and a line total.
 * Rows reuse their child views through a ViewHolder kept in each view's tag. getUnit turns the
 * item's integer unit code into the unit word printed after the quantity and after the unit price.
 * getCount and getItem are not overridden here, so they come from BaseOfAdapter, which receives
 * the same list in the constructor.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfCombo;
import com.midatix.tytxz.R;

import java.math.BigDecimal;
import java.util.List;

public class AdapterOfComboL extends BaseOfAdapter {
    CommBaseActivity context;
    List<BeanOfCombo> list;

    public AdapterOfComboL(Context context, List<BeanOfCombo> dataArray) {
        super(context, dataArray);
        // Passing a Context that is not a CommBaseActivity makes this cast throw
        // ClassCastException.
        this.context = (CommBaseActivity) context;
        this.list = dataArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.combo_goods_child,
                    null);
            viewholder = new ViewHolder();
            viewholder.iv_cbgoods = (ImageView) convertView
                    .findViewById(R.id.comboc_iv_goods);// 单个商品图片
            viewholder.tv_allprice = (TextView) convertView
                    .findViewById(R.id.comboc_tv_aprice); // 单个商品总价
            viewholder.tv_cbname = (TextView) convertView
                    .findViewById(R.id.comboc_tv_name);// 单个商品名称
            viewholder.tv_number = (TextView) convertView
                    .findViewById(R.id.comboc_tv_num); // 单个商品数量
            viewholder.tv_unitprice = (TextView) convertView
                    .findViewById(R.id.comboc_tv_uprice);// 单个商品单价
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // 显示图片
        ImageLoader.getInstance().displayImage(
                ConfigMain.imageIp + list.get(position).getGoodsImage(),
                viewholder.iv_cbgoods, options);
        // 获取单位
        String unit = getUnit(list.get(position).getUnit());
        // 计算总价
        BigDecimal all = new BigDecimal(list.get(position).getGoods_Number()
                * list.get(position).getPrice().doubleValue()).setScale(2,
                BigDecimal.ROUND_HALF_DOWN);
        // The line total above is quantity times price as a double, wrapped in BigDecimal and
        // rounded to 2 places with ROUND_HALF_DOWN; 3 items at 12.5 give 37.5, shown as ¥37.50.
        // Because new BigDecimal(double) keeps the full binary value, 3 × 0.1 becomes
        // 0.30000000000000004, which rounds to 0.30.
        viewholder.tv_allprice.setText("¥" + all);
        // 显示商品名称
        viewholder.tv_cbname.setText(list.get(position).getGoods_Name());
        // 显示数量和单位
        viewholder.tv_number.setText("×" + list.get(position).getGoods_Number()
                + unit);
        // 显示单价
        viewholder.tv_unitprice.setText(list.get(position).getPrice() + "元/"
                + unit);
        // The quantity line reads like ×3 followed by the unit word, and the unit price line is
        // the price followed by 元/ and the unit word.
        return convertView;
    }

    /**
     * Holds the five child views found once when a row is inflated, so rebinding a reused row
     * skips findViewById.
     */
    public class ViewHolder {
        public ImageView iv_cbgoods;
        public TextView tv_number;
        public TextView tv_unitprice;
        public TextView tv_allprice;
        public TextView tv_cbname;
    }

    /**
     * Maps a unit code to its unit word: -1 gives an empty string so nothing follows the number, 1
     * to 35 each give one word, and any other code returns null, which the string concatenation in
     * getView prints as the text "null".
     */
    public String getUnit(int unit) {
        String res = null;
        switch (unit) {
            case -1:
                res = "";
                break;
            case 1:
                res = "瓶";
                break;
            case 2:
                res = "袋";
                break;
            case 3:
                res = "箱";
                break;
            case 4:
                res = "盒";
                break;
            case 5:
                res = "桶";
                break;
            case 6:
                res = "罐";
                break;
            case 7:
                res = "提";
                break;
            case 8:
                res = "斤";
                break;
            case 9:
                res = "卷";
                break;
            case 10:
                res = "包";
                break;
            case 11:
                res = "只";
                break;
            case 12:
                res = "个";
                break;
            case 13:
                res = "杯";
                break;
            case 14:
                res = "公斤";
                break;
            case 15:
                res = "件";
                break;
            case 16:
                res = "份";
                break;
            case 17:
                res = "双";
                break;
            case 18:
                res = "副";
                break;
            case 19:
                res = "听";
                break;
            case 20:
                res = "把";
                break;
            case 21:
                res = "片";
                break;
            case 22:
                res = "条";
                break;
            case 23:
                res = "套";
                break;
            case 24:
                res = "碗";
                break;
            case 25:
                res = "组";
                break;
            case 26:
                res = "支";
                break;
            case 27:
                res = "盘";
                break;
            case 28:
                res = "筐";
                break;
            case 29:
                res = "捆";
                break;
            case 30:
                res = "台";
                break;
            case 31:
                res = "板";
                break;
            case 32:
                res = "粒";
                break;
            case 33:
                res = "节";
                break;
            case 34:
                res = "对";
                break;
            case 35:
                res = "本";
                break;
            // Reached for 0, for codes below -1 and for codes above 35; res stays null.
            default:
                break;
        }
        return res;
    }

}
