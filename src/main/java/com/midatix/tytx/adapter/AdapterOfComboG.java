/*
 * Shows each goods of a combo as a row with its image, name and price, joining rows with a "+"
 * icon that is hidden on the last row. Child views are looked up once per inflated row and cached
 * in a ViewHolder stored as the view's tag, so a reused view is only rebound with data. Tapping a
 * row's layout starts the goods detail screen and passes the goods ID and price to it as string
 * extras.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfCombo;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytxz.R;

import java.util.List;

/**
 * 套餐适配器
 */
public class AdapterOfComboG extends BaseOfAdapter {
    public CommBaseActivity context;
    public List<BeanOfCombo> conlist;

    public AdapterOfComboG(Context context, List<BeanOfCombo> dataArray) {
        super(context, dataArray);
        // The cast throws ClassCastException unless the caller passes a CommBaseActivity.
        this.context = (CommBaseActivity) context;
        this.conlist = dataArray;
    }

    @Override
    public int getCount() {
        // Count, items and IDs all come from conlist, the same list handed to the base class; an
        // item's ID is just its position.
        return conlist.size();
    }

    @Override
    public Object getItem(int position) {
        return conlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gdetail_comdo_child,
                    null);
            viewholder = new ViewHolder();
            viewholder.iv_goods = (ImageView) convertView
                    .findViewById(R.id.dgc_iv_goods);
            viewholder.iv_add = (ImageView) convertView
                    .findViewById(R.id.dgc_iv_add);
            viewholder.tv_name = (TextView) convertView
                    .findViewById(R.id.dgc_tv_goodsname);
            viewholder.tv_price = (TextView) convertView
                    .findViewById(R.id.dgc_tv_price);
            viewholder.dgc_ll = (LinearLayout) convertView
                    .findViewById(R.id.dgc_ll); // 点击跳转到商品详情
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // The image URL is ConfigMain.imageIp with the goods image path appended; options is
        // inherited from BaseOfAdapter.
        ImageLoader.getInstance().displayImage(
                ConfigMain.imageIp + conlist.get(position).getGoodsImage(),
                viewholder.iv_goods, options);
        viewholder.tv_name.setText(conlist.get(position).getGoods_Name());
        viewholder.tv_price.setText(conlist.get(position).getPrice().toString());
        // Only the last position hides the "+"; the else branch is needed because a reused view
        // may have been hidden while it showed an earlier last row.
        if (position >= conlist.size() - 1) {
            viewholder.iv_add.setVisibility(View.GONE);
        } else {
            viewholder.iv_add.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, so a reused view opens the goods at its current
        // position, captured through the final parameter.
        viewholder.dgc_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AcGoodsDetail_.class);
                // Appending to an empty string turns the ID and the price into strings, so the
                // detail screen has to read both extras as strings.
                intent.putExtra("goodsId", conlist.get(position).getGoods_ID()
                        + "");
                intent.putExtra("goodsPrice",
                        "" + conlist.get(position).getPrice());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_goods;
        public ImageView iv_add;
        public TextView tv_name;
        public TextView tv_price;
        public LinearLayout dgc_ll;  //点击跳转到商品详情
    }

}
