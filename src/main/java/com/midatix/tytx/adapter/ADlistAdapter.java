/*
 * Backs a list view of ad images, where each row shows the image of one BeanOfAd loaded by the
 * Universal Image Loader singleton from the ad's image URL. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.model.BeanOfAd;
import com.midatix.tytxz.R;

import java.util.List;

public class ADlistAdapter extends BaseAdapter {


	public class ViewHolder {
		public ImageView iv_adlist;
	}

	Context context;

	LayoutInflater layoutInflater;

	List<BeanOfAd> adlist;

	public ADlistAdapter(Context context, List<BeanOfAd> dataArray) {
		this.context = context;
		this.adlist = dataArray;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return adlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new  ViewHolder();
			convertView = layoutInflater.inflate(R.layout.child_only_image, null);
			holder.iv_adlist = (ImageView) convertView
					.findViewById(R.id.onlyI_iv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears the recycled row's old bitmap so it does not show another ad's image while the
		// new one loads, or when this ad has no URL.
		holder.iv_adlist.setImageBitmap(null);
		
		String imgurl = adlist.get(position).getAdImg();
        // A null or blank URL skips loading, which leaves the row empty.
        if (imgurl!=null&&imgurl.trim().length()>0) {
        	ImageLoader.getInstance().displayImage(imgurl, holder.iv_adlist);
		}
		return convertView;
	}

}
