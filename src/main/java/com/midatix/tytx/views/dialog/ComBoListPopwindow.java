/*
 * A bottom popup that fetches the combos for one goods id from the server and lists them. Tapping
 * a combo opens AcCombo_ with the goods id and that combo's merge id. The constructor stores its
 * fields, then getView builds the popup and starts the request at once. When the popup closes, the
 * host window's alpha is set back to 1.
 */
package com.midatix.tytx.views.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatix.tytx.adapter.AdapterOfComboPoplist;
import com.midatix.tytx.comm.util.AddingMap;
import com.midatix.tytx.comm.view.MyListView;
import com.midatix.tytx.config.ConfigMain;
import com.midatix.tytx.config.UrlUtil;
import com.midatix.tytx.model.BeanOfMeal;
import com.midatix.tytx.views.activity.AcCombo_;
import com.midatix.tytxz.R;

import java.util.ArrayList;
import java.util.List;

import net.pelnemex.HttpUtil;
import net.pelnemex.http.AjaxCallBack;
import net.pelnemex.http.AjaxStatus;

public class ComBoListPopwindow extends PopupWindow{
	Context context;
	MyListView lv_list;
	ImageView iv_dis;
	LayoutInflater inflater;
	Window window;
	/**
	 * goodsid has to be assigned before getView, because getView ends by calling HaveCombo, which
	 * sends it in the request.
	 */
	public ComBoListPopwindow(Context context,Window window,String goodid){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.window=window;
		this.goodsid=goodid;
		getView();
	}
	public void getView(){
		
		View view=inflater.inflate(R.layout.popwindow_combo_list, null);
		this.setContentView(view);
		// The height is a fixed 1000 pixels, while the width fills the parent.
		this.setHeight(1000);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// The popup is focusable and touchable outside, and a background drawable is set below, so
		// a touch outside the popup dismisses it.
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Alpha 0xB0 is 176 of 255, a mostly opaque black behind the list.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(new poponDismissListener());
		iv_dis=(ImageView) view.findViewById(R.id.pcl_iv_dismiss);
		lv_list=(MyListView) view.findViewById(R.id.cl_lv_list);
		iv_dis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ComBoListPopwindow.this.dismiss();
				
			}
		});
		HaveCombo();
		
	}
	
	String goodsid;
    List<BeanOfMeal> meallist;
	public void HaveCombo(){
		// Reset before each request, so a tap handler always sees the list from the latest
		// response.
		meallist=new ArrayList<BeanOfMeal>();
		HttpUtil.ajax(UrlUtil.getServiceUrl(ConfigMain.GETMERGEGOODSLISTBYGODID), AddingMap.getNewInstance()
		.put("GoodID",goodsid).toParamMap(), new AjaxCallBack() {
			@Override
			public void callBack(AjaxStatus status) {
				// With a null status the callback does nothing: it sets no adapter and no click
				// listener.
				if (status != null) {
					String str=status.getContentAsString();
					// An empty JSON array leaves the list without an adapter, though the click
					// listener below is still attached.
					if(!str.equals("[]")){
						Gson gson=new Gson();
						meallist = gson.fromJson(str, new TypeToken<List<BeanOfMeal>>() {}.getType());
						AdapterOfComboPoplist adapter=new AdapterOfComboPoplist(context, meallist);
						lv_list.setAdapter(adapter);
					}
					lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent cintent=new Intent(context,AcCombo_.class);
							cintent.putExtra("goodsId", goodsid);
							// The merge id of the tapped combo is sent as a string extra, next to
							// the goods id the popup was built for.
							cintent.putExtra("comnpid",String.valueOf(meallist.get(position).getMergeID()));
							context.startActivity(cintent);
						}
					});
				}	
			}
       });
			
	}
	/**
	 * Sets the host window's alpha back to 1 whenever the popup closes, by the close icon, an
	 * outside touch or any other path.
	 */
	class poponDismissListener implements OnDismissListener{

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp=window.getAttributes();
			lp.alpha=1f;
			window.setAttributes(lp);
		}
		
	}
	
}
