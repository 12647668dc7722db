/*
 * Turns a picked content Uri into a readable file path. It first asks the provider for the image's
 * DATA column and, when that yields nothing readable, copies the stream into the cache directory.
 */
package com.midatix.tytx.comm.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePictureUtil {

	/**
	 * 取相册图片 (content://) 的文件路径; 查不到路径时把内容复制到缓存目录
	 * @return 文件路径, 失败时 null
	 */
	public static String getImageFilePathName(Uri uri, Context mContext) {
		String path = null;
		Cursor cursor = null;
		try {
			// Providers that lack the column or refuse the query throw; the exception is caught
			// and treated as no path.
			cursor = mContext.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A listed path is used only when the file can actually be read.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		// The copy gets a timestamped name with no extension.
		File file = new File(mContext.getCacheDir(), "pick_" + System.currentTimeMillis());
		try {
			InputStream in = mContext.getContentResolver().openInputStream(uri);
			// openInputStream can return null, and then no file is written.
			if (in == null) {
				return null;
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
