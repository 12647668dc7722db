/*
 * Shows each hot search keyword as one line of text in a list.
 */
package com.midatix.tytx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.model.BeanOfHotKey;
import com.midatix.tytxz.R;

import java.util.List;

public class AdapterOfHotSearchGoods extends BaseOfAdapter {

    /**
     * Same list handed to the base constructor; getCount and getItem read it directly.
     */
    private List<BeanOfHotKey> hotKeyList;

    public AdapterOfHotSearchGoods(Context context, List<BeanOfHotKey> dataArray) {
        super(context, dataArray);
        this.hotKeyList = dataArray;
    }

    @Override
    public int getCount() {
        return hotKeyList.size();
    }

    @Override
    public Object getItem(int position) {
        return hotKeyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, which the SuppressLint
     * annotation keeps lint from flagging; each row shows only the keyword of the entry at this
     * position.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View goodsItem = layoutInflater.inflate(R.layout.item_hot_search_layout, null, false);
        TextView hotKeyText = (TextView) goodsItem.findViewById(R.id.id_hot_key);
        hotKeyText.setText(hotKeyList.get(position).getKeyWords());
        return goodsItem;
    }
}
