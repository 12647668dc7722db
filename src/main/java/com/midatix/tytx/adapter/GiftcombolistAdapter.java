/*
 * Lists gift groups; each row shows a numbered label and a grid of gifts with image, quantity and
 * unit, and one gift per group is marked as chosen. The choice for each group lives in optgiftlist
 * at the group's index, seeded in the constructor from ShoppingCartManager.giftFlist, which must
 * be in the same order as the groups. Tapping a different gift replaces that group's entry and
 * redraws the list, and returngift hands the vector to the caller.
 */
package com.midatix.tytx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midatix.tytx.comm.util.ShoppingCartManager;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.model.BeanOfGift;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GiftcombolistAdapter extends BaseAdapter {
	
	TextView tv_combonum;
	GridLayout gl_list;
	List<List<BeanOfGift>> dataArray;
	LayoutInflater inflater;
	Context context;
	List<View> viewitem;
	List<List<View>> Viewlist=new ArrayList<List<View>>();
	/**
	 * Indices of gifts within a group that were shown as chosen; getView appends to it and a tap
	 * overwrites the entry at the group index.
	 */
	Vector<Integer> listopt=new Vector<Integer>();
	/**
	 * Chosen gift for each group, indexed by group position.
	 */
	Vector<BeanOfGift> optgiftlist=new Vector<BeanOfGift>();
	public GiftcombolistAdapter(Context context,List<List<BeanOfGift>> gl){
		this.context=context;
		this.dataArray=gl;
		// The entries are copied into a separate vector, so replacing a choice here changes this
		// vector only, while the beans themselves stay shared with giftFlist.
		for(int i=0;i<ShoppingCartManager.giftFlist.size();i++){
	
			optgiftlist.add(ShoppingCartManager.giftFlist.get(i));
		}
		
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		final int groupPosition=position;
		// A new row is inflated on every call, so each redraw rebuilds the grid from dataArray and
		// the current choices.
		viewitem=new ArrayList<View>();
		final View view=inflater.inflate(R.layout.giftcombo_list, null);
		tv_combonum=(TextView) view.findViewById(R.id.gcl_tv_combonum);
		gl_list=(GridLayout) view.findViewById(R.id.gcl_gl_list);
		// Groups are numbered from 1: position 0 shows the prefix followed by "1".
		tv_combonum.setText("赠品"+String.valueOf(position+1));
		for (int i = 0; i < dataArray.get(position).size(); i++) {
			final int j=i;
			
			 final View giftitem=inflater.inflate(R.layout.giftc_list_item, null);
			final ImageView iv_goods=(ImageView) giftitem.findViewById(R.id.gli_lv_goods);
			final ImageView iv_opt=(ImageView) giftitem.findViewById(R.id.gli_iv_opt);
			TextView tv_num=(TextView) giftitem.findViewById(R.id.gli_tv_num);
			// The image URL is ConfigMain.imageIp with the gift's image path appended.
			ImageLoader.getInstance().displayImage(
					ConfigMain.imageIp +dataArray.get(position).get(i)
							.getImage(), iv_goods);

			// A gift is marked as chosen when its activity ID matches that of the group's chosen
			// gift. This needs an optgiftlist entry for every group position, or get throws.
			// Several gifts sharing one activity ID would all be marked.
			if (dataArray.get(position).get(i).getActivityID()==optgiftlist.get(position).getActivityID()) {
				listopt.add(i);
				iv_opt.setImageDrawable(context.getResources().getDrawable(
						R.drawable.pto_t));
			}else{
				iv_opt.setImageDrawable(context.getResources().getDrawable(
						R.drawable.pto_f));
			}
			// Quantity text is the number followed by its unit word; number 2 with unit code 3
			// gives "2" plus the word for case 3.
			tv_num.setText(
			String.valueOf(
					dataArray.get(position).get(i).getNumber())+						
					getunit(dataArray.get(position).get(i).getUnit()));
			
			// The bean is stored as the tag so a tap can compare it with the chosen bean by
			// identity.
			giftitem.setTag(dataArray.get(position).get(i));
			gl_list.addView(giftitem);
			viewitem.add(giftitem);
			
			giftitem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// An identity match means the already-chosen gift was tapped, which only
						// logs.
						if(giftitem.getTag()==optgiftlist.get(groupPosition)){
							Log.e("LLL",String.valueOf(groupPosition));
						}else{
							Log.e("LLL",String.valueOf(groupPosition));

							// Vector.setElementAt(value, index) stores j at groupPosition; if
							// either update throws, the catch below still redraws the list.
							listopt.setElementAt(j, groupPosition);
							optgiftlist.setElementAt((BeanOfGift)giftitem.getTag(),groupPosition);
							notifyDataSetChanged();
						}
					} catch (Exception e) {
						notifyDataSetChanged();
					}
									
				}
			});
		}

		return view;
	}	
	/**
	 * Returns the live vector, not a copy, so later taps still change what the caller holds.
	 */
	public Vector<BeanOfGift> returngift(){
		
		return this.optgiftlist;
	}
	/**
	 * Codes 1 to 35 map to unit words and -1 maps to an empty string; any other code returns null,
	 * which string concatenation prints as "null".
	 */
	public String getunit(int num) {
		String goodsunit = null;
		switch (num) {
		case 1:
			goodsunit = "瓶";
			break;
		case 2:
			goodsunit = "袋";
			break;
		case 3:
			goodsunit = "箱";
			break;
		case 4:
			goodsunit = "盒";
			break;
		case 5:
			goodsunit = "桶";
			break;
		case 6:
			goodsunit = "罐";
			break;
		case 7:
			goodsunit = "提";
			break;
		case 8:
			goodsunit = "斤";
			break;
		case 9:
			goodsunit = "卷";
			break;
		case 10:
			goodsunit = "包";
			break;
		case 11:
			goodsunit = "只";
			break;
		case 12:
			goodsunit = "个";
			break;
		case 13:
			goodsunit = "杯";
			break;
		case 14:
			goodsunit = "公斤";
			break;
		case 15:
			goodsunit = "件";
			break;
		case 16:
			goodsunit = "份";
			break;
		case 17:
			goodsunit = "双";
			break;
		case 18:
			goodsunit = "副";
			break;
		case 19:
			goodsunit = "听";
			break;
		case 20:
			goodsunit = "把";
			break;
		case 21:
			goodsunit = "片";
			break;
		case 22:
			goodsunit = "条";
			break;
		case 23:
			goodsunit = "套";
			break;
		case 24:
			goodsunit = "碗";
			break;
		case 25:
			goodsunit = "组";
			break;
		case 26:
			goodsunit = "支";
			break;
		case 27:
			goodsunit = "盘";
			break;
		case 28:
			goodsunit = "筐";
			break;
		case 29:
			goodsunit = "捆";
			break;
		case 30:
			goodsunit = "台";
			break;
		case 31:
			goodsunit = "板";
			break;
		case 32:
			goodsunit = "粒";
			break;
		case 33:
			goodsunit = "节";
			break;
		case 34:
			goodsunit = "对";
			break;
		case 35:
			goodsunit = "本";
			break;
		case -1:
			goodsunit = "";
			break;

		}
		return goodsunit;
	}
}
