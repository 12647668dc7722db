/*
 * Keeps one Context in a static field, set when the base context attaches and again in onCreate,
 * which also starts the shared image loader with its default configuration.
 */
package com.midatix.tytx.comm;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CommBaseApplication extends Application {

	private static Context mContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 清单里的广播接收者 (JpushReceiver) 在 onCreate 之前就会创建并取用它
		mContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// 图片加载: 默认配置 (已初始化过时先释放, 换成本次的 Context)
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Returns null if read before attachBaseContext has run.
	 */
	public static Context getContext() {
		return mContext;
	}
}
