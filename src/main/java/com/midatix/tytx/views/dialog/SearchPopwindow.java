/*
 * Builds a popup for choosing the search type, shown below an anchor view. Its width is the given
 * view's layout width plus 50, and its height wraps its content; showPopupwindoe toggles it open
 * and closed.
 */
package com.midatix.tytx.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.midatix.tytxz.R;

/**搜索类型选择弹出窗口**/
public class SearchPopwindow extends PopupWindow{

	private View conview;
	
	public SearchPopwindow(final Activity context , View view){
		
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conview=inflater.inflate(R.layout.search_head_popwindow, null);
		// This is the declared layout width, not the measured one. MATCH_PARENT (-1) would give a
		// popup width of 49, and WRAP_CONTENT (-2) would give 48.
		int h=view.getLayoutParams().width;
		
		//设置弹出窗体的view
		this.setContentView(conview);
		//设置弹出窗体的宽
		this.setWidth(h+50);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
		this.setOutsideTouchable(true);
		this.update();
		
		LinearLayout ll_goods=(LinearLayout) conview.findViewById(R.id.seahead_ll_goods);
		LinearLayout ll_supplier=(LinearLayout) conview.findViewById(R.id.seahead_ll_supplier);

		ll_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ll_supplier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public void showPopupwindoe(View view){
		// Shows the popup 20 pixels below the anchor when hidden, and dismisses it when already
		// showing.
		if(!this.isShowing()){
			this.showAsDropDown(view, 0, 20);
		}else{
			this.dismiss();
		}
	}
}
