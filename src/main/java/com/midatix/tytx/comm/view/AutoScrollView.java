/*
 * Scrolls its content up one pixel every 50 ms while enabled, jumping back to the top once the
 * bottom is reached; one runnable reposts itself on each tick, and setScrolled and detachment
 * remove it.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自动慢慢向上滚动的ScrollView（抽奖页的中奖名单），滚到底后回到顶部重新开始
 */
public class AutoScrollView extends ScrollView {

	private static final long DELAY = 50; // 每次滚动的间隔（毫秒）

	private boolean scrolled = false;

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!scrolled) {
				return;
			}
			if (getChildCount() > 0) {
				View content = getChildAt(0);
				int maxY = content.getHeight() - getHeight();
				// Content no taller than the view is left still, but the runnable keeps
				// rescheduling.
				if (maxY > 0) {
					if (getScrollY() >= maxY) {
						scrollTo(0, 0);
					} else {
						scrollBy(0, 1);
					}
				}
			}
			postDelayed(this, DELAY);
		}
	};

	public AutoScrollView(Context context) {
		super(context);
	}

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScrolled() {
		return scrolled;
	}

	/**
	 * 开始/停止自动滚动
	 */
	public void setScrolled(boolean scrolled) {
		this.scrolled = scrolled;
		// Removing first keeps repeated setScrolled(true) calls from starting a second chain and
		// doubling the speed.
		removeCallbacks(scrollRunnable);
		if (scrolled) {
			postDelayed(scrollRunnable, DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}
}
