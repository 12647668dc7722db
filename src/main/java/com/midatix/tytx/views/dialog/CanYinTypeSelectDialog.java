/*
 * A dialog that lists six fixed categories and passes the tapped one to a listener before closing
 * itself. The list is built in code when the content view is set, then shown through an adapter
 * that reuses the address row layout. Both the list view and the row text view are found through
 * the ids that layout already defines.
 */
package com.midatix.tytx.views.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.view.CommDialog;
import com.midatix.tytx.model.BeanOfCanYinType;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

public class CanYinTypeSelectDialog extends CommDialog {
	ListView mListView;
	List<BeanOfCanYinType> mList = new ArrayList<BeanOfCanYinType>();
	public interface CanYinTypeSeletedListener{
		/**
		 * Called once with the tapped category, just before the dialog dismisses.
		 */
		public void onAddrSeleted(BeanOfCanYinType type);
	}
	CanYinTypeSeletedListener listener;
	public CanYinTypeSelectDialog(Context context,CanYinTypeSeletedListener listener) {
		super(context);
		this.listener = listener;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The layout passed to setContentView must contain id_addr_list, or this lookup fails.
		mListView = (ListView)findViewById(R.id.id_addr_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				listener.onAddrSeleted(mList.get(position));
				CanYinTypeSelectDialog.this.dismiss();
			}
		});
		// The entries are added in display order, and a tapped position maps straight back to this
		// list.
		mList.add(new BeanOfCanYinType("生鲜食品"));
		mList.add(new BeanOfCanYinType("餐具耗材"));
		mList.add(new BeanOfCanYinType("米面油"));
		mList.add(new BeanOfCanYinType("酒水饮料"));
		mList.add(new BeanOfCanYinType("干货半成品"));
		mList.add(new BeanOfCanYinType("调味品"));
		// The adapter is set after the list is filled, so no refresh call is needed.
		adb = new AddrAdb(mContext, mList);
		mListView.setAdapter(adb);
	}
	AddrAdb adb;

	/**
	 * Each row shows a category name in the shared row layout; convertView is inflated only when
	 * none is offered for reuse.
	 */
	class AddrAdb extends BaseOfAdapter{

		public AddrAdb(Context context, List<BeanOfCanYinType> dataArray) {
			super(context, dataArray);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = layoutInflater.inflate(R.layout.item_listview_select_addr_region, parent,false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.regionName);
			BeanOfCanYinType beanTem = (BeanOfCanYinType)dataArray.get(position);
			tv.setText(beanTem.getName());
			return convertView;
		}
		
	};

}
