/*
 * Opens SQLite databases bundled in assets, copying each into the app database directory on first
 * request and caching one open handle per file name. initManager must run first; until then
 * getManager returns null. getDatabase returns a cached open handle or opens the file, and
 * closeDatabase removes and closes it.
 */
package com.midatix.tytx.comm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 里随安装包提供的数据库: 第一次使用时复制到应用的数据库目录再打开.
 * 用法: initManager(context); getManager().getDatabase("Address.sqlite"); 用完 closeDatabase("Address.sqlite")
 */
public class AssetsDatabaseManager {

	private static AssetsDatabaseManager mInstance;

	private Context mContext;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.mContext = context;
	}

	public static void initManager(Context context) {
		// The application context is kept when there is one, so the singleton does not hold on to
		// an Activity.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new AssetsDatabaseManager(app);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/**
	 * 取数据库, 失败时返回 null
	 * @param dbfile assets 里的文件名
	 */
	public SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		// A handle that was closed elsewhere is not returned; it is reopened below.
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = mContext.getDatabasePath(dbfile);
		// An existing file is opened as it is; the asset is copied only when the file is absent.
		if (!file.exists()) {
			try {
				copyAssetsToFile(dbfile, file);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(dbfile, db);
		return db;
	}

	/**
	 * Returns true whenever a handle was cached, even one that was already closed.
	 */
	public boolean closeDatabase(String dbfile) {
		SQLiteDatabase db = databases.remove(dbfile);
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
			return true;
		}
		return false;
	}

	private void copyAssetsToFile(String assetsName, File file) throws IOException {
		// The database directory may not exist before the first database is created.
		file.getParentFile().mkdirs();
		// 先写到临时文件, 复制完整后再改名
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = mContext.getAssets().open(assetsName);
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		// Renaming only after a full copy means a failed copy never leaves a truncated file under
		// the final name, so the next call copies again.
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("rename failed: " + file);
		}
	}
}
