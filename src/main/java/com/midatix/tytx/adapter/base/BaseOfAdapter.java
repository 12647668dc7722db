/*
 * Abstract list adapter that keeps a context, a list that may be null, and an inflater built from
 * that context. Subclasses supply getView and may call initImageLoadOption to fill the shared
 * options field before loading images.
 */
package com.midatix.tytx.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public abstract class BaseOfAdapter extends BaseAdapter{
	protected  Context mContext;
	protected  List<?> dataArray;
	protected  DisplayImageOptions options;
	protected LayoutInflater layoutInflater;
	

	public BaseOfAdapter(Context context,List<?> array) {
		super();
		this.mContext = context;
		this.dataArray = array;
		this.layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return dataArray==null?0:dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(final int position, View convertView,final ViewGroup parent);
	
	
	/**
	 * 初始化加载图片的方式
	 */
	protected void initImageLoadOption(){
		// These options cache both in memory and on disk; options stays null until this method is
		// called.
		options = new DisplayImageOptions.Builder()
			 .cacheInMemory(true)
			 .cacheOnDisk(true)
			 .build();
	}
	
}
