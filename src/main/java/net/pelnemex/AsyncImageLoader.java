/*
 * Loads images off the UI thread: each method starts (or, for loadDrawableFromUrl, only creates) a
 * new Thread that looks for a cached file named after the MD5 of the URL plus ".png", fetches it
 * through CSFileUtil when it is missing, and posts the Bitmap or Drawable as message what 0 to a
 * Handler. The callback runs on that Handler's thread. Callback variants create the Handler with
 * new Handler(), so they must be called on a thread that has a Looper, usually the UI thread.
 * Variants differ in which CSFileUtil decode method they use, in the callback type, and in whether
 * they return the worker thread.
 */
package net.pelnemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载图片
 * 
 */
@SuppressLint("HandlerLeak")
public class AsyncImageLoader {
	/**
	 * The class has no fields, so one instance can serve any number of concurrent loads.
	 */
	public AsyncImageLoader() {

	}

	/**
	 * Receives the URL along with the result so a shared callback can tell which request finished.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Receives the ImageView passed to loadDrawable back unchanged, so the callback knows where to
	 * put the image.
	 */
	public interface ImageCallback_imageview {
		public void imageLoaded(ImageView iv, Drawable imageDrawable);
	}

	public interface ImageCallback_bitmap {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param mContext
	 *            上下文
	 * @param handler
	 *            消息默认值为what参数值为0，参数的值为Drawable对象
	 */
	public void loadDrawable(final String imageUrl, final Context mContext,
			final Handler handler) {
		// The caller's handler receives what 0 with a Drawable, or with null when both the cache
		// lookup and the network fetch fail.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Drawable drawable = null;
				// The cache key depends only on the URL bytes in the platform default charset; the
				// ".png" suffix is added whatever the real image format is.
				String localFileName = MD5Util
						.getMD5(imageUrl.getBytes()) + ".png";

				Bitmap bmp = CSFileUtil.loadBitmapFromFile(mContext,
						localFileName, 0);

				// On a cache miss the image is decoded straight from the network, and only if that
				// succeeds is downloadPICFile called with the same file name that the cache lookup
				// uses.
				if (bmp == null) {
					drawable = loadImageFromUrl(imageUrl);
					if (drawable != null)
						CSFileUtil.downloadPICFile(mContext, imageUrl,
								localFileName);
				} else {
					drawable = new BitmapDrawable(bmp);
				}
				// sendToTarget delivers to the caller's handler on that handler's own thread.
				handler.obtainMessage(0, drawable).sendToTarget();
			}
		}).start();

	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl, final Context mContext,
			final ImageCallback callback) {
		// The handler is bound to the calling thread's Looper, which is where callback.imageLoaded
		// runs.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String localFileName = MD5Util
						.getMD5(imageUrl.getBytes()) + ".png";

				Bitmap bmp = CSFileUtil.loadBitmapFromFile(mContext,
						localFileName, 0);

				if (bmp == null) {
					drawable = loadImageFromUrl(imageUrl);
					if (drawable != null)
						CSFileUtil.downloadPICFile(mContext, imageUrl,
								localFileName);
				} else {
					drawable = new BitmapDrawable(bmp);
				}

				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		// Always returns null; the image arrives only through the callback.
		return null;
	}

	/**
	 * 加载图片异步
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param iv
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl, final Context mContext,
			final ImageView iv, final ImageCallback_imageview callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded(iv, (Drawable) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String localFileName = MD5Util
						.getMD5(imageUrl.getBytes()) + ".png";

				Bitmap bmp = CSFileUtil.loadBitmapFromFile(mContext,
						localFileName, 0);

				if (bmp == null) {
					drawable = loadImageFromUrl(imageUrl);
					if (drawable != null)
						CSFileUtil.downloadPICFile(mContext, imageUrl,
								localFileName);
				} else {
					drawable = new BitmapDrawable(bmp);
				}

				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	/**
	 * 加载图片异步
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable_ToBitmap(final String imageUrl,
			final Context mContext, final ImageCallback_bitmap callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";

				// The cache is first read with the optimizedFromQu decoder, but after a download
				// it is reread with plain loadBitmapFromFile.
				Bitmap bmp = CSFileUtil.loadBitmapFromFile_optimizedFromQu(
						mContext, localFileName, 0);

				// These variants never call loadImageFromUrl; they download to the cache file and
				// decode that file, and bmp can still be null when it is sent.
				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile(mContext, localFileName,
							0);
				}
				handler.sendMessage(handler.obtainMessage(0, bmp));
			}
		}.start();
		return null;
	}

	/**
	 * 加载图片异步
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable_optimizedFromQu(final String imageUrl,
			final Context mContext, final ImageCallback callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";

				Bitmap bmp = CSFileUtil.loadBitmapFromFile_optimizedFromQu(
						mContext, localFileName, 0);

				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile_optimizedFromQu(
							mContext, localFileName, 0);
				}
				// BitmapDrawable accepts a null bitmap, so the callback always receives a Drawable
				// object even on failure; check its bitmap rather than the reference.
				Drawable drawable = new BitmapDrawable(bmp);
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	/**
	 * Same flow as the Drawable overload above, but the raw Bitmap is posted, and it is null when
	 * both decodes fail.
	 */
	public Drawable loadDrawable_optimizedFromQu(final String imageUrl,
			final Context mContext, final ImageCallback_bitmap callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";

				Bitmap bmp = CSFileUtil.loadBitmapFromFile_optimizedFromQu(
						mContext, localFileName, 0);

				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile_optimizedFromQu(
							mContext, localFileName, 0);
				}
				handler.sendMessage(handler.obtainMessage(0, bmp));
			}
		}.start();
		return null;
	}

	/**
	 * 加载图片异步
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable_optimized(final String imageUrl,
			final Context mContext, final ImageCallback callback) {
		// Identical in flow to the optimizedFromQu Drawable variant, except both decodes use
		// loadBitmapFromFile_optimized.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {

				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";

				Bitmap bmp = CSFileUtil.loadBitmapFromFile_optimized(mContext,
						localFileName, 0);

				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile_optimized(mContext,
							localFileName, 0);
				}
				Drawable drawable = new BitmapDrawable(bmp);
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	/**
	 * 加载图片异步
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param handler
	 * @return
	 */
	public Drawable loadDrawable_optimized(final String imageUrl,
			final Context mContext, final Handler handler) {
		// The caller's handler receives what 0 with a BitmapDrawable wrapper; the return value is
		// always null.
		new Thread() {
			@Override
			public void run() {

				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";

				Bitmap bmp = CSFileUtil.loadBitmapFromFile_optimized(mContext,
						localFileName, 0);

				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile_optimized(mContext,
							localFileName, 0);
				}
				Drawable drawable = new BitmapDrawable(bmp);
				handler.obtainMessage(0, drawable).sendToTarget();
			}
		}.start();
		return null;
	}

	/**
	 * 加载Bitmap
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param width
	 * @param callback
	 * @return
	 */
	public Thread loadDrawable(final String imageUrl, final Context mContext,
			final int width, final ImageCallback_bitmap callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		// The thread is started before being returned, so the caller's reference is only useful
		// for checking or interrupting it.
		Thread th = new Thread() {
			@Override
			public void run() {
				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";
				// The width is forwarded to both the cache decode and the post-download decode, so
				// both paths yield a bitmap sized the same way.
				Bitmap bmp = CSFileUtil.loadBitmapFromFile(mContext,
						localFileName, width, "");
				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile(mContext, localFileName,
							width, "");
				}
				handler.sendMessage(handler.obtainMessage(0, bmp));
			}
		};
		th.start();
		return th;
	}

	/**
	 * 加载Bitmap
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param callback
	 * @return 未启动的线程
	 */
	public Thread loadDrawableFromUrl(final String imageUrl,
			final Context mContext, final ImageCallback_bitmap callback) {
		// Skips the file cache entirely and hands the URL straight to
		// CSFileUtil.loadBitmapFromUrl.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		Thread th = new Thread() {
			@Override
			public void run() {
				Bitmap bmp = CSFileUtil.loadBitmapFromUrl(mContext, imageUrl);
				handler.sendMessage(handler.obtainMessage(0, bmp));
			}
		};
		// Returned unstarted: the caller must call start(), otherwise the callback never fires.
		return th;
	}

	/**
	 * 加载Bitmap
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param width
	 * @param height
	 * @param callback
	 * @return
	 */
	public Thread loadDrawable(final String imageUrl, final Context mContext,
			final int width, final int height, final ImageCallback callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		Thread th = new Thread() {
			@Override
			public void run() {
				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";
				// Width and height go to both decodes; the result is wrapped in a BitmapDrawable,
				// so the callback never receives null.
				Bitmap bmp = CSFileUtil.loadBitmapFromFile(mContext,
						localFileName, width, height, "");
				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile(mContext, localFileName,
							width, height, "");
				}
				Drawable drawable = new BitmapDrawable(bmp);
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		};
		th.start();
		return th;
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param mContext
	 * @param callback
	 * @return
	 */
	@SuppressLint("HandlerLeak")
	public Thread loadDrawable(final String imageUrl, final Context mContext,
			final int width, final String no, final boolean cut,
			final ImageCallback_bitmap callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		Thread th = new Thread() {
			@Override
			public void run() {
				String localFileName = MD5Util.getMD5(imageUrl
						.getBytes()) + ".png";

				// The cut flag is forwarded to both the cache decode and the post-download decode.
				Bitmap bmp = CSFileUtil.loadBitmapFromFile(mContext,
						localFileName, width, "", cut);

				if (bmp == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl,
							localFileName);
					bmp = CSFileUtil.loadBitmapFromFile(mContext, localFileName,
							width, "", cut);
				}
				handler.sendMessage(handler.obtainMessage(0, bmp));
			}
		};
		th.start();
		return th;
	}

	// 从网络中获取对应url中的图片源
	public Drawable loadImageFromUrl(String urlString) {
		URL url;
		Drawable drawable = null;
		InputStream is = null;
		try {
			url = new URL(urlString);
			is = url.openStream();
			drawable = Drawable.createFromStream(new PatchInputStream(
					is), "src");
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return drawable;
	}

	/**
	 * Makes skip keep calling the wrapped stream until n bytes are skipped, since one call to the
	 * underlying skip may skip fewer; for n 1000 with partial skips of 400 and 600, it returns
	 * 1000.
	 */
	public class PatchInputStream extends FilterInputStream {
		public PatchInputStream(InputStream in) {
			super(in);
		}

		public long skip(long n) throws IOException {
			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				// A zero from the wrapped stream ends the loop, and the partial count so far is
				// returned.
				if (_m == 0L)
					break;
				m += _m;
			}
			return m;
		}
	}
}
