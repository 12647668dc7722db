/*
 * Reports reaching the bottom once per load and the top on each scroll that lands at zero; the
 * loadding flag blocks repeat bottom calls until the caller clears it or a layout finds the
 * content height changed.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑到底部时加载更多的ScrollView
 * 到底部时置loadding为true并回调onBottom()，加载完成后由调用者置回false（内容高度变化时也会置回false）
 */
public class LoadMoreScrollView extends ScrollView {

	public boolean loadding = false; // 是否正在加载

	private OnBorderListener onBorderListener;
	private int contentHeight = 0;

	public LoadMoreScrollView(Context context) {
		super(context);
	}

	public LoadMoreScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() > 0) {
			int height = getChildAt(0).getHeight();
			if (height != contentHeight) {
				// 加载到了新内容
				contentHeight = height;
				loadding = false;
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onBorderListener == null || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		// Bottom means content height <= scroll + view height: content 2000 and view 800 reach it
		// at 1200; requiring t > 0 means content shorter than the view, which cannot scroll, never
		// triggers a load.
		if (t > 0 && content.getHeight() <= t + getHeight()) {
			if (!loadding) {
				loadding = true;
				onBorderListener.onBottom();
			}
		} else if (t == 0) {
			onBorderListener.onTop();
		}
	}

	/**
	 * 滑到顶部、底部的监听
	 */
	public interface OnBorderListener {
		void onBottom();

		void onTop();
	}
}
