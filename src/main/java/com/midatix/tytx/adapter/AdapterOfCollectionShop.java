/*
 * Adapter for collected shops whose rows use a fixed layout with no data bound; the count and
 * items come from the base adapter.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytxz.R;

import java.util.List;

/**
 * 收藏的店铺
 */
public class AdapterOfCollectionShop extends BaseOfAdapter {

	public AdapterOfCollectionShop(Context context, List<BeanOfGoodsInOrder> dataArray) {
		super(context, dataArray);
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// A new row is inflated on every call, ignoring the recycled view and the item at this
		// position.
		View goodItem = layoutInflater.inflate(R.layout.item_collection_shop_layout, null, false);
		return goodItem;
	}

}
