/*
 * Stand-in for com.ant.liao.GifView (the GifView library), which no registry here serves;
 * a small replacement written from the app's callers: it shows the resource's first frame as a plain image.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	private Bitmap mBitmap;
	private final Rect mDst = new Rect();

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置gif图片资源（只显示第一帧）
	 */
	public void setGifImage(int resId) {
		mBitmap = BitmapFactory.decodeResource(getResources(), resId);
		requestLayout();
		invalidate();
	}

	/**
	 * 显示封面（第一帧）
	 */
	public void showCover() {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getPaddingLeft() + getPaddingRight();
		int h = getPaddingTop() + getPaddingBottom();
		if (mBitmap != null) {
			w += mBitmap.getWidth();
			h += mBitmap.getHeight();
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		mDst.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawBitmap(mBitmap, null, mDst, null);
	}
}
