/*
 * Page indicator for a ViewPager that adds one 6 by 6 view per adapter page, with a circle
 * drawable as background. setAdapter builds the row and marks the pager's current page.
 * selectCurrentItem puts bg_circle_grey on every circle and then bg_circle_green on the one at the
 * given index, so a caller only needs to pass the new page position.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midatix.tytx.comm.util.ComUtil;
import com.midatix.tytxz.R;

public class IndicateViewPagerPointerCir extends LinearLayout{
    
    
    private ViewPager viewPager;

	public IndicateViewPagerPointerCir(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
     * 设置Indicate ViewPager
     * 
     * @param viewPager
     */
    public void setAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
        initIndicate(this.viewPager.getAdapter().getCount());
        selectCurrentItem(this.viewPager.getCurrentItem());
    }
    
    /**
     * Every child must be an ImageView, since each one is cast. An index past the last child
     * highlights nothing.
     */
    public void selectCurrentItem(int index){
        for(int i = 0 ; i < getChildCount() ; i ++){
            ImageView imgV = (ImageView) getChildAt(i);
            imgV.setBackgroundResource(R.drawable.bg_circle_grey);
        }
        // The null check covers an index outside the child range, which would otherwise throw on
        // setBackgroundResource.
        ImageView imgV = (ImageView) getChildAt(index);
        if(imgV !=null){
            imgV.setBackgroundResource(R.drawable.bg_circle_green);
        }
    }
    
    // 动态添加 点点
    private void initIndicate(int count) {
        for (int i = 0; i < count; i++) {
            ImageView imgV = new ImageView(getContext());
            // Same layout as the other indicators but smaller: 6 for the size and 4 for the
            // margin, both through dip2px.
            LayoutParams parm = new LayoutParams(ComUtil.dip2px(getContext(), 6), ComUtil.dip2px(getContext(), 6));
            int marginDP = ComUtil.dip2px(getContext(),4);
            parm.setMargins(marginDP, marginDP, marginDP, marginDP);
            imgV.setLayoutParams(parm);
            
            imgV.setBackgroundResource(R.drawable.bg_circle_grey);
            addView(imgV);
        }
    }

}
