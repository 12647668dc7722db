/*
 * A dialog that lists one level of addresses (province, city, district or street) read from a
 * bundled SQLite database, and hands the tapped entry to a listener before closing. Nothing loads
 * in the constructor. Setting the content view wires the list and its adapter over mList, then
 * calls qryDate. qryDate picks a query from addrType, filters it by the parent id, fills mList and
 * refreshes the adapter.
 */
package com.midatix.tytx.views.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midatix.tytx.adapter.base.BaseOfAdapter;
import com.midatix.tytx.comm.util.AssetsDatabaseManager;
import com.midatix.tytx.comm.view.CommDialog;
import com.midatix.tytx.model.BeanOfCommAddr;
import com.midatix.tytx.views.activity.AcRegisteMessage;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

public class AddrSelectDialog extends CommDialog {
	ListView mListView;
	List<BeanOfCommAddr> mList = new ArrayList<BeanOfCommAddr>();
	/**
	 * Receives the level the dialog was opened for, together with the entry tapped at that level.
	 */
	public interface AddrSeletedListener{
		public void onAddrSeleted(AcRegisteMessage.AddrSelect type,BeanOfCommAddr addr);
	}
	AcRegisteMessage.AddrSelect addrType;
	/**
	 * Parent key used to filter city, district and street queries; the province query ignores it.
	 */
	int id;
	AddrSeletedListener listener;
	public AddrSelectDialog(Context context,AcRegisteMessage.AddrSelect addrType,int id,AddrSeletedListener listener) {
		super(context);
		this.addrType = addrType;
		this.id = id;
		this.listener = listener;
	}
	
	/**
	 * The layout passed in must contain id_addr_list, since the list is looked up and the query is
	 * run right after inflation.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mListView = (ListView)findViewById(R.id.id_addr_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Position indexes mList directly because the adapter was built over this list and
				// shows it in the same order.
				listener.onAddrSeleted(addrType, mList.get(position));
				AddrSelectDialog.this.dismiss();
			}
		});
		 // The adapter is created before qryDate runs so the notifyDataSetChanged call there has
		 // something to refresh.
		 adb = new AddrAdb(mContext, mList);
		mListView.setAdapter(adb);
		qryDate();
	}
	AddrAdb adb;
	/**
	 * Builds one SQL string per address level; an addrType matching none of the four leaves sql
	 * null and the method returns without opening a cursor.
	 */
	void qryDate(){
		// initManager must run with a context before getManager returns a manager that can open
		// the asset database.
		AssetsDatabaseManager.initManager(mContext);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase addrDate = mg.getDatabase("Address.sqlite"); 
		
		String sql = null;
		if(addrType == AcRegisteMessage.AddrSelect.pr){
			sql = "select * from Province";
		}else if(addrType == AcRegisteMessage.AddrSelect.city){
			sql = "select * from City where ProvinceId="+id;
		}else if(addrType == AcRegisteMessage.AddrSelect.region){
			sql = "select * from District where CityId="+id;
		}else if(addrType == AcRegisteMessage.AddrSelect.street){
			sql = "select * from Streets where DistrictId="+id;
		}
		if(sql!=null){
			Cursor cursor = addrDate.rawQuery(sql, null);
			while (cursor.moveToNext()) { 
				if(addrType == AcRegisteMessage.AddrSelect.pr){
					// Province rows, which no parent filters, pass 0 as the first argument and
					// read columns 2, 1 and 0; the other three levels share one column layout (1,
					// 4, 3, 0).
					BeanOfCommAddr addr = new BeanOfCommAddr(0, cursor.getInt(2), cursor.getString(1), cursor.getInt(0));
					mList.add(addr);
				}else if(addrType == AcRegisteMessage.AddrSelect.city){
					BeanOfCommAddr addr = new BeanOfCommAddr(cursor.getInt(1), cursor.getInt(4), cursor.getString(3), cursor.getInt(0));
					mList.add(addr);
				}else if(addrType == AcRegisteMessage.AddrSelect.region){
					BeanOfCommAddr addr = new BeanOfCommAddr(cursor.getInt(1), cursor.getInt(4), cursor.getString(3), cursor.getInt(0));
					mList.add(addr);
				}else if(addrType ==AcRegisteMessage.AddrSelect.street){
					BeanOfCommAddr addr = new BeanOfCommAddr(cursor.getInt(1), cursor.getInt(4), cursor.getString(3), cursor.getInt(0));
					mList.add(addr);
				}
			}
			// Called once after every row is added, so the list redraws a single time.
			adb.notifyDataSetChanged();
			cursor.close();
		}
		else return;
		// The database and the manager's handle are closed only on the path where a query ran.
		addrDate.close(); 
		mg.closeDatabase("Address.sqlite");
	}
	/**
	 * Shows each entry's name in one recycled row; convertView is inflated only when no view is
	 * offered for reuse.
	 */
	class AddrAdb extends BaseOfAdapter{

		public AddrAdb(Context context, List<BeanOfCommAddr> dataArray) {
			super(context, dataArray);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = layoutInflater.inflate(R.layout.item_listview_select_addr_region, parent,false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.regionName);
			BeanOfCommAddr beanTem = (BeanOfCommAddr)dataArray.get(position);
			tv.setText(beanTem.getName());
			return convertView;
		}
		
	};

}
