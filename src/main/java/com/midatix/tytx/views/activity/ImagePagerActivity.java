/*
 * Full-screen image pager. onCreate reads the URL array and start index from the Intent and hands
 * them to an inner PagerAdapter, which builds one ImageView per page on demand and loads its URL
 * through Universal Image Loader. The adapter reads the activity's urls field, so that field must
 * be set before setAdapter. Tapping any page finishes the activity.
 */
package com.midatix.tytx.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midatix.tytxz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片浏览：左右滑动查看商品图片，点击图片返回
 * 参数：image_urls 图片地址(String[])，image_index 先显示第几张(int)
 */
public class ImagePagerActivity extends Activity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			// An empty array gives the pager zero pages instead of failing in getCount.
			urls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setCurrentItem(index);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the ImageView itself.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imgV = new ImageView(ImagePagerActivity.this);
			imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(urls[position], imgV);
			imgV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imgV);
			return imgV;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added.
			container.removeView((View) object);
		}
	}
}
