/*
 * Shows gifts in a grid, each cell with the gift image and its quantity followed by a unit word.
 * The unit word comes from a switch on the gift's unit code whose result is kept in the field res,
 * and the quantity text is built from it after the image load starts. getCount and getItem are not
 * overridden here, so they come from BaseOfAdapter, which receives the same Vector.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfGift;
import com.midatix.tytxz.R;

import java.util.Vector;

public class AdapterOfGift extends BaseOfAdapter {
    Context context;
    LayoutInflater inflater;
    Vector<BeanOfGift> giftlist;
    /**
     * Shared by all getView calls; it keeps whatever the last matched unit code set, and starts as
     * null.
     */
    String res;

    public AdapterOfGift(Context context, Vector<BeanOfGift> dataArray) {
        super(context, dataArray);
        this.context = context;
        this.giftlist = dataArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up from context on every call, though only a new row uses it.
        inflater = LayoutInflater.from(context);
        // A new holder is made on every call but replaced by the tagged one when a view is reused,
        // so only new rows keep it.
        ViewHolder viewholder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_gv_item, null);
            viewholder.iv_gift = (ImageView) convertView
                    .findViewById(R.id.gift_iv);
            viewholder.tv_num = (TextView) convertView
                    .findViewById(R.id.gift_tv_num);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Codes -1 to 35 give the same words as AdapterOfComboL.getUnit, with -1 giving an empty
        // string.
        switch (giftlist.get(position).getUnit()) {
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
            // For an unlisted code res is not assigned, so the cell shows the unit of the
            // previously bound gift, or "null" if none was bound yet.
            default:
                break;
        }
        ImageLoader.getInstance().displayImage(
                ConfigMain.imageIp + giftlist.get(position).getImage(),
                viewholder.iv_gift);
        // With number 6 and code -1 the text is just "6"; with a listed code the unit word follows
        // with no space.
        viewholder.tv_num.setText(String.valueOf(giftlist.get(position)
                .getNumber()) + res);
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_gift;
        TextView tv_num;
    }

}
