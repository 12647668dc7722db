/*
 * Shows a list of collected shops through AdapterOfCollectionShop. Its data list is filled once at
 * view setup with fourteen default-constructed BeanOfGoodsInOrder objects; no request is made and
 * nothing changes the list afterwards.
 */
package com.midatix.tytx.views.fragment;

import android.widget.ListView;

import com.midatix.tytx.adapter.AdapterOfCollectionShop;
import com.midatix.tytx.comm.CommBaseFragment;
import com.midatix.tytx.model.BeanOfGoodsInOrder;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragement_collection_shop_layout)
public class CollectionShop extends CommBaseFragment {

	@ViewById(R.id.id_shop_list)
	ListView listView;

	AdapterOfCollectionShop adapterOfCollectionShop;

	List<BeanOfGoodsInOrder> shopList = new ArrayList<BeanOfGoodsInOrder>();

	@AfterViews
	void initView() {
		// Each default bean becomes one row, so the list shows 14 rows.
		for (int i = 0; i < 14; i++) {
			shopList.add(new BeanOfGoodsInOrder());
		}
		adapterOfCollectionShop = new AdapterOfCollectionShop(mContext, shopList);
		listView.setAdapter(adapterOfCollectionShop);
	}
}
