/*
 * Binds a list of hot-goods entries to square image tiles and turns a tap on a tile into
 * navigation. The constructor sizes every tile once from the screen width. getView reuses inflated
 * rows through a ViewHolder tag and clears the old picture. It then attaches a click listener that
 * picks the target screen from the entry's type, and loads the picture through the shared
 * ImageLoader with the base adapter's options.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytx.model.BeanOfHotGoods;
import com.midatix.tytx.views.activity.AcBuyGoods_;
import com.midatix.tytx.views.activity.AcGoodsDetail_;
import com.midatix.tytx.views.activity.AcSearchGoods_;
import com.midatix.tytx.views.activity.AcWebView_;
import com.midatix.tytxz.R;

import java.util.List;

public class AdapterOfHotGoods extends BaseOfAdapter {
    /**
     * Same list reference handed to the base constructor; count, item and row data are all read
     * from it.
     */
    private List<BeanOfHotGoods> goodsList;
    private CommBaseActivity mContext;
    private LinearLayout.LayoutParams layoutParams = null;

    public AdapterOfHotGoods(Context context, List<BeanOfHotGoods> dataArray) {
        super(context, dataArray);
        this.goodsList = dataArray;
        initImageLoadOption();
        // The cast means the adapter only works when created from a CommBaseActivity; any other
        // Context throws ClassCastException here.
        mContext = (CommBaseActivity) context;
        WindowManager wm = (WindowManager) mContext.getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Each tile side is half the screen width less 15 pixels, e.g. a width of 1080 gives 525
        // by 525; the same params object is shared by every tile.
        layoutParams = new LinearLayout.LayoutParams(width / 2 - 15, width / 2 - 15);
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate only when no recycled view is offered; otherwise the holder stored as the tag is
        // reused, which relies on every row having gone through this branch once.
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = layoutInflater.inflate(
                    R.layout.item_main_hot_layout, null, false);
            viewHolder.goodsImg = (ImageView) contentView
                    .findViewById(R.id.id_main_hot);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        if (layoutParams != null) {
            viewHolder.goodsImg.setLayoutParams(layoutParams);
        }
        // Clears a recycled tile so it does not keep the previous item's picture while the new one
        // loads, or for good when the image address is skipped below.
        viewHolder.goodsImg.setImageBitmap(null);
        final BeanOfHotGoods goodsObj = goodsList.get(position);
        // A new listener replaces the old one on each bind, so a recycled tile always navigates
        // for the item now at this position.
        viewHolder.goodsImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int type = goodsObj.getType();
                // Type 0 opens search with the keywords, 1 goods detail by ID, 2 a web page by
                // link with an empty title, 3 a category listing; any other type does nothing on
                // tap.
                if (type == 0) {
                    Intent intent = new Intent(mContext, AcSearchGoods_.class);
                    intent.putExtra("searchText", goodsObj.getKeyWords());
                    mContext.startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(mContext, AcGoodsDetail_.class);
                    intent.putExtra("goodsId", goodsObj.getID());
                    mContext.startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(mContext, AcWebView_.class);
                    intent.putExtra("url", goodsObj.getLink());
                    intent.putExtra("title", "");
                    mContext.startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(mContext, AcBuyGoods_.class);
                    // CateID is split on underscores: "12_5" sends cateId 12 and secCateId 5, "12"
                    // sends only cateId 12; a part that is not a number makes parseInt throw.
                    String[] cateIds = goodsObj.getCateID().split("_");
                    intent.putExtra("cateId", Integer.parseInt(cateIds[0]));
                    if (cateIds.length > 1) {
                        intent.putExtra("secCateId",
                                Integer.parseInt(cateIds[1]));
                    }
                    mContext.startActivity(intent);
                }
            }
        });
        if (goodsObj.getImage().contains("http://")) {
            ImageLoader.getInstance().displayImage(goodsObj.getImage(),
                    viewHolder.goodsImg, options);
        }

        return contentView;
    }

    class ViewHolder {
        ImageView goodsImg;
    }

}
