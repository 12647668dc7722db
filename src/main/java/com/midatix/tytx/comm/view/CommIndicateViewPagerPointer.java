/*
 * Row of page-indicator dots for a ViewPager, where the caller chooses the dot size and the
 * selected and unselected backgrounds. initParams has to run before setAdapter, because setAdapter
 * builds one ImageView per adapter page from those stored values. selectCurrentItem then repaints
 * every dot with the unselected background and gives the dot at the given index the selected one.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midatix.tytx.comm.util.ComUtil;

public class CommIndicateViewPagerPointer extends LinearLayout{
    
    
    private ViewPager viewPager;
    
    private int width ,heigth;
    
    private int selectResId ,unselectResId;

	public CommIndicateViewPagerPointer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the values; dots that already exist keep the size and background they were built
	 * with.
	 */
	public void initParams(int width ,int heigth , int selectResId ,int unselectResId){
	    this.width = width;
	    this.heigth = heigth;
	    this.selectResId = selectResId;
	    this.unselectResId = unselectResId;
	}

	/**
	 * The pager must already have an adapter, since its page count decides how many dots are
	 * added. Each call appends a new set without removing earlier children.
	 */
	public void setAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
        initIndicate(this.viewPager.getAdapter().getCount());
        selectCurrentItem(this.viewPager.getCurrentItem());
    }
	
	public void selectCurrentItem(int index){
	    for(int i = 0 ; i < getChildCount() ; i ++){
	        ImageView imgV = (ImageView) getChildAt(i);
	        imgV.setBackgroundResource(unselectResId);
	    }
	    // getChildAt returns null for an index outside 0 to childCount-1, so an out-of-range index
	    // leaves all dots unselected.
	    ImageView imgV = (ImageView) getChildAt(index);
	    if(imgV !=null){
	        imgV.setBackgroundResource(selectResId);
	    }
	}
	
	// 动态添加 点点
	private void initIndicate(int count) {
	    for (int i = 0; i < count; i++) {
	        ImageView imgV = new ImageView(getContext());
	        // width and heigth go through dip2px together with the context, as does the 4 margin
	        // that is applied on every side of each dot.
	        LayoutParams parm = new LayoutParams(ComUtil.dip2px(getContext(), width), ComUtil.dip2px(getContext(), heigth));
	        int marginDP = ComUtil.dip2px(getContext(),4);
	        parm.setMargins(marginDP, marginDP, marginDP, marginDP);
	        imgV.setLayoutParams(parm);
	        imgV.setBackgroundResource(unselectResId);
	        addView(imgV);
	    }
	}
}
