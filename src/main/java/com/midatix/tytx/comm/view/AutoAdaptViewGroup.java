/*
 * Places children left to right with a fixed gap, starting a new row when the next child would
 * pass the available width; onMeasure and onLayout use the same break test, so measured rows match
 * placed rows when the view is laid out at its measured width.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下就换到下一行（热门搜索关键字用）
 */
public class AutoAdaptViewGroup extends ViewGroup {

	private int mSpacing; // 子控件之间的间距

	public AutoAdaptViewGroup(Context context) {
		this(context, null);
	}

	public AutoAdaptViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			// With no width limit every child stays on one row.
			maxWidth = Integer.MAX_VALUE;
		}
		// Starting one gap below the padding cancels the gap added in front of the first child of
		// a row.
		int lineWidth = getPaddingLeft() + getPaddingRight() - mSpacing;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Example with no padding, gap 8 and width 100: children 40, 40, 40 give line widths
			// 40 and 88, then 88 + 8 + 40 = 136 exceeds 100 and the third child wraps; a row with
			// nothing on it yet never wraps, so a child wider than the limit sits alone on its
			// row.
			if (lineHeight > 0 && lineWidth + mSpacing + cw > maxWidth) {
				// 换行
				totalHeight += lineHeight + mSpacing;
				lineWidth = getPaddingLeft() + getPaddingRight() - mSpacing;
				lineHeight = 0;
			}
			lineWidth += mSpacing + cw;
			lineHeight = Math.max(lineHeight, ch);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last row is added here; with no visible children the height is only the vertical
		// padding.
		totalHeight += lineHeight;
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(usedWidth, maxWidth);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (lineHeight > 0 && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + mSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
