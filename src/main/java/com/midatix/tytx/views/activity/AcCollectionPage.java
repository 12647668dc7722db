/*
 * Shows the goods and supplier collection pages as two fragments in a ViewPager and handles taps
 * on goods items. In edit mode a tap toggles the item's checkbox and its entry in the goods
 * fragment's deleteMap. Otherwise the tap opens AcGoodsDetail_ for that item. checkList is static,
 * so it is shared by every instance of this activity.
 */
package com.midatix.tytx.views.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.midatix.tytxz.R;
import com.midatix.tytx.model.BeanOfGoodsForCollection;
import com.midatix.tytx.views.fragment.GoodsCollectionPage;
import com.midatix.tytx.views.fragment.GoodsCollectionPage_;
import com.midatix.tytx.views.fragment.MySuppliercollectionPage;
import com.midatix.tytx.views.fragment.MySuppliercollectionPage_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_collection_page)
public class AcCollectionPage extends FragmentActivity {
	private ArrayList<Fragment> fragmentlist;
	private GoodsCollectionPage Cgoods;
	private MySuppliercollectionPage Csupplier;
	@ViewById(com.midatix.tytxz.R.id.collection_vp)
	ViewPager vp_collection;
	/**
	 * Checked boxes are only ever added here, never removed, so the list can keep boxes that were
	 * unchecked later.
	 */
	public static List<CheckBox> checkList = new ArrayList<CheckBox>();

	@AfterViews
	public void InitView() {
		// Creation order fixes the pages: position 0 is goods, position 1 is suppliers.
		Cgoods = new GoodsCollectionPage_();
		Csupplier = new MySuppliercollectionPage_();
		fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(Cgoods);
		fragmentlist.add(Csupplier);
		vp_collection.setAdapter(new MycollectionPadapter(getSupportFragmentManager()));
	}

	/**
	 * Pages come straight from fragmentlist, so the count is its size, which is 2.
	 */
	public class MycollectionPadapter extends FragmentPagerAdapter {

		public MycollectionPadapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentlist.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentlist.size();
		}

	}

	public void toGoodsDetail(View viewTemp) {
		if (Cgoods.isEdit) {
			CheckBox checkBox = (CheckBox) viewTemp.findViewById(com.midatix.tytxz.R.id.id_change_collect);
			BeanOfGoodsForCollection goods = (BeanOfGoodsForCollection) checkBox.getTag();
			// A checked box becomes unchecked and its ID leaves deleteMap. An unchecked box
			// becomes checked and maps its ID to the goods ID.
			if (checkBox.isChecked()) {
				Cgoods.deleteMap.remove(goods.getID());
				checkBox.setChecked(false);
			} else {
				checkList.add(checkBox);
				checkBox.setChecked(true);
				Cgoods.deleteMap.put(goods.getID(), goods.getGoodsID());
			}

		} else {
			// This path needs the tapped view's first child's first child to carry the
			// BeanOfGoodsForCollection as its tag. Any other layout breaks the casts.
			ViewGroup layout = (ViewGroup) viewTemp;
			ViewGroup layout2 = (ViewGroup) layout.getChildAt(0);
			View childAt = layout2.getChildAt(0);
			BeanOfGoodsForCollection goods = (BeanOfGoodsForCollection) childAt.getTag();
			Intent intent = new Intent(this, AcGoodsDetail_.class);
			// The collection ID travels as "collected" next to the goods ID, price and title.
			intent.putExtra("collected", goods.getID());
			intent.putExtra("goodsId", goods.getGoodsID());
			intent.putExtra("goodsPrice", goods.getPrice());
			intent.putExtra("shopName", goods.getTitle());
			startActivity(intent);
		}

	}

}
