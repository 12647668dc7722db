/*
 * Passes every scroll change to one optional listener without positions, so the listener reads the
 * scroll state itself.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滑动时回调的HorizontalScrollView（用来控制左右箭头的显示）
 */
public class MyHorizontalScrollview extends HorizontalScrollView {

	private ScollChange scollChange;

	public MyHorizontalScrollview(Context context) {
		super(context);
	}

	public MyHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScollS(ScollChange scollChange) {
		this.scollChange = scollChange;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scollChange != null) {
			// This runs after the new position is applied, so getScrollX in the listener already
			// gives the new value.
			scollChange.scrollchange();
		}
	}

	public interface ScollChange {
		void scrollchange();
	}
}
