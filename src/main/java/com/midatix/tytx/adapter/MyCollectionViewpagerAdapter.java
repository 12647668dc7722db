/*
 * Pages through a fixed list of prebuilt views; each page's key object is the view itself, so
 * isViewFromObject compares by identity and destroyItem removes the view at that index.
 */
package com.midatix.tytx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyCollectionViewpagerAdapter extends PagerAdapter{

	private List<View> cListview;
	
	public MyCollectionViewpagerAdapter(List<View> clistview){
		this.cListview=clistview;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(cListview.get(position));
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(cListview.get(position),0);
		return cListview.get(position);
	}

	@Override
	public int getCount() {
		return cListview.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view==obj;
		
	}

}
