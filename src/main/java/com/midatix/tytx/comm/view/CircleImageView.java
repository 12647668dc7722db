/*
 * Draws the current image cropped to a circle inside the padding, with an optional ring border;
 * the image becomes a bitmap once per drawable, is scaled like center crop through a shader matrix
 * and painted as a filled circle. ImageView's own drawing is not called, so the scale type has no
 * effect.
 */
package com.midatix.tytx.comm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midatix.tytxz.R;

/**
 * 圆形图片（用户头像），可带边框
 * 属性：border_width 边框宽度，border_color 边框颜色，border_overlay 边框是否盖在图片上
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;
	private boolean mBorderOverlay = false;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	private Drawable mDrawable; // 生成mBitmap时的图片
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The radius comes from the shorter side: a 100 by 80 content area gives 40.
		float outerRadius = Math.min(w, h) / 2f;
		// Without overlay the image shrinks by the border width, e.g. 40 - 4 = 36; with overlay it
		// keeps the full radius and the border covers its rim.
		float innerRadius = mBorderOverlay ? outerRadius : outerRadius - mBorderWidth;

		Bitmap bitmap = getBitmap(w, h);
		if (bitmap != null && innerRadius > 0) {
			// 按centerCrop的方式把图片铺满圆
			float scale = Math.max(innerRadius * 2 / bitmap.getWidth(), innerRadius * 2 / bitmap.getHeight());
			// Worked: radius 36 needs 72 pixels; a 144 by 96 bitmap gives scales 0.5 and 0.75, the
			// larger wins and yields 108 by 72, which covers the circle and is then shifted so its
			// center meets the circle's center.
			mShaderMatrix.setScale(scale, scale);
			mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, innerRadius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centered on its path, so radius 40 - 4 / 2 = 38 puts a 4 pixel ring
			// between 36 and 40.
			canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * 取当前图片的Bitmap，图片换了才重新生成
	 */
	private Bitmap getBitmap(int w, int h) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			mDrawable = null;
			mBitmap = null;
			return null;
		}
		// The cache is keyed by drawable identity: the same instance reuses the bitmap, any other
		// instance rebuilds it.
		if (drawable == mDrawable && mBitmap != null) {
			return mBitmap;
		}
		mDrawable = drawable;
		if (drawable instanceof BitmapDrawable) {
			mBitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables with no intrinsic size report -1 and are rendered at the content size
			// instead.
			int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
			int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
			mBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(canvas);
		}
		return mBitmap;
	}
}
