/*
 * Shrinks an image file by a power-of-two sample size and saves it as a JPEG in the app cache
 * directory. It reads only the bounds first to choose the sample, then decodes once.
 */
package com.midatix.tytx.comm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.midatix.tytx.comm.CommBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** 压缩后图片长边的下限 */
	private static final int MIN_SIDE = 800;

	/**
	 * 压缩图片: 按 2 的倍数缩小, 长边不小于 800 像素, 存为 JPEG (质量 80) 放在缓存目录
	 * @param path 原图路径
	 * @return 压缩后的文件, 失败时 null
	 */
	public static File compressFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// The sample doubles while the long side stays at least 800 after halving. For 4000 px
		// this gives 2 (2000), then 4 (1000), then stops because 500 < 800, so the sample is 4 and
		// the long side is 1000 px.
		while (side / (sample * 2) >= MIN_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		File file = new File(CommBaseApplication.getContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Recycling runs after compress on every path, including a failed write.
			bitmap.recycle();
		}
	}
}
