/*
 * Binds main categories to cells that show an image loaded by URL and a name. Rows are reused
 * through a ViewHolder kept in the view tag, and each name view carries its category ID as a tag.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.model.BeanOfMainCate;
import com.midatix.tytxz.R;

import java.util.List;

public class AdapterOfMainCate extends BaseOfAdapter {
    /**
     * Same list handed to the base constructor; count, item and row data are read from it.
     */
    private List<BeanOfMainCate> cateList;

    public AdapterOfMainCate(Context context, List<BeanOfMainCate> dataArray) {
        super(context, dataArray);
        this.cateList = dataArray;
        initImageLoadOption();
    }

    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public Object getItem(int position) {
        return cateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = layoutInflater.inflate(
                    R.layout.item_main_cate_view, null, false);
            viewHolder.cateImg = (ImageView) contentView
                    .findViewById(R.id.id_cate_img);
            viewHolder.cateName = (TextView) contentView
                    .findViewById(R.id.id_cate_name);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        BeanOfMainCate cate = (BeanOfMainCate) cateList.get(position);
        // The URL is passed as given to the shared ImageLoader with the options set up in the
        // constructor.
        ImageLoader.getInstance().displayImage(cate.getImgUrl(),
                viewHolder.cateImg, options);

        viewHolder.cateName.setText(cate.getName());
        // The category ID is stored as the name view's tag and overwritten on each bind, so code
        // holding that view can tell which category it shows.
        viewHolder.cateName.setTag(cate.getCatId());
        return contentView;
    }

    class ViewHolder {
        public ImageView cateImg;
        public TextView cateName;
    }

}
