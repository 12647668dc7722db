/*
 * Static helpers for an Android app's private files directory, for assets and external storage,
 * and for fetching images over HTTP. Every path-based helper builds its path from getFilesDir()
 * plus the given name. The bitmap loaders first call checkFileIsExists and return null when the
 * file is absent. Most of them then decode twice: one pass reads only the bounds, and a second
 * pass decodes with an inSampleSize computed from those bounds. Download helpers buffer the whole
 * response in memory, and downloadPICFile hands those bytes to writeLocalFile.
 */
package net.pelnemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

/**
 * Holds no state; every member is static, so callers use the class directly without creating an
 * instance.
 */
public class CSFileUtil {
	/**
	 * Charset used when decoding asset bytes into a String in getAssetsFile.
	 */
	public static final String ENCODING="UTF-8";					//组合字符时的字符集

	/**
     * 读资产文件（txt 文本文件）
     * @param context
     * @param fname   文件名(包括.后缀)
     * @return  文件内容
     */
	public static String getAssetsFile(Context context,String fname){
		// Any exception is printed and leaves this empty string as the result, so callers cannot
		// tell a missing asset from an empty one.
		String result="";
    	try{
    		InputStream is=context.getResources().getAssets().open(fname);
    		// The buffer is sized from available(), and the single read fills it before decoding
    		// the bytes as UTF-8.
    		int lenght=is.available();
    		byte[] buffer=new byte[lenght];
    		is.read(buffer);
    		result=EncodingUtils.getString(buffer, ENCODING);
    	}catch(Exception e){ e.printStackTrace();}

	    return result;
	}
	/**
     * 写入文件
     * @param context
     * @param file
     * @param msg  文件内容
     * @return     true:成功 false:失败
     */
	public static boolean writeLocalFile(Context context,String file,byte[] msg){
		boolean res=false;
		try{
			// MODE_PRIVATE replaces any existing file of this name rather than appending to it.
			FileOutputStream fout = context.openFileOutput(file, Context.MODE_PRIVATE);
			fout.write(msg);
			fout.flush();
			fout.close();
			res=true;
		}catch(IOException e){}
		// Returns false when opening or writing throws IOException; the exception itself is
		// swallowed.
		return res;
	}
	/**
     * 写入文件图片
     * @param mContext
     * @param file
     * @param bmp
     * @return
     */
	public static boolean writeLocalFile(Context mContext, String file, Bitmap bmp) {
		boolean res = false;
		try {
			FileOutputStream stream = mContext.openFileOutput(file, Context.MODE_PRIVATE);
			// Encodes the bitmap as PNG at quality 100 into the private file of the given name.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			res = true;
		} catch (IOException e) {

		}
		return res;
	}
	/**
	 * 读本地文件
	 * @param context
	 * @param file
	 * @return
	 */
	public static byte[] readLocalFile(Context context,String file){
		byte[] datas=null;
		try {
			// A missing file skips the read, so null comes back both for an absent file and for an
			// IOException.
			if(checkFileIsExists(context, file)){		//实际文件存在
				 FileInputStream stream = context.openFileInput(file);
				 ByteArrayOutputStream bot = new ByteArrayOutputStream();
			     int c;
	             // Copies one byte at a time into memory until read() returns -1 at end of stream.
	             while ((c = stream.read()) != -1) {bot.write(c);}
	             datas=bot.toByteArray();
	             stream.close();
	             bot.close();
			}
		}catch (IOException e) {}
		return datas;
	}
	/**
	 * 读本地图像文件
	 * @param context
	 * @param file
	 * @return	返回Bitmap
	 */
	public static Bitmap readLocalImageFile(Context context, String file) {
		Bitmap bmp = null;
		try {
			if(checkFileIsExists(context, file)){		//实际文件存在
				FileInputStream stream = context.openFileInput(file);
				ByteArrayOutputStream bot = new ByteArrayOutputStream();
				int c;
				while ((c = stream.read()) != -1) {
					bot.write(c);
				}
				byte[] datas = bot.toByteArray();
				// Returns null when the bytes are not a decodable image, since decodeByteArray
				// yields null in that case.
				bmp = BitmapFactory.decodeByteArray(datas, 0, datas.length);
				stream.close();
				bot.close();
			}
		} catch (IOException e) {}
		return bmp;
	}
	/**
	 * 读取文件流
	 * @param is
	 * @return
	 */
	public static byte[] readStreamFile(InputStream is){
		byte[] datas=null;
		try{
	           ByteArrayOutputStream baos = new ByteArrayOutputStream();
	           int c;
           	   while ((c = is.read()) != -1) {
                   baos.write(c);
               }
               datas=baos.toByteArray();
               baos.close();
               // Closes the caller's stream on success, so the caller must not reuse it
               // afterwards.
               is.close();
		}catch(Exception e){}
		return datas;
	}
	/**
	 * 下载图像文件
	 * @param mContext
	 * @param surl
	 * @param localFile
	 * @return
	 */
	public static boolean downloadPICFile(Context mContext, String surl, String localFile){
		boolean res = false;
		try {
			URL url;
			url = new URL(surl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			// Only the connect timeout is set here, at 10 seconds.
			conn.setConnectTimeout(10 * 1000);	//超时
			conn.setRequestMethod("GET");
			conn.setRequestProperty("accept", "*/*"); //可接受所有类型数据
			conn.connect();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int c;
			while ((c = is.read()) != -1) {
				baos.write(c);
			}
			byte[] datas = baos.toByteArray();
			is.close();
			conn.disconnect();
			baos.close();
			// Saves the downloaded bytes under localFile in the private files directory through
			// the byte[] overload.
			writeLocalFile(mContext, localFile, datas); //保存到本地pic文件
			res = true;
		} catch (Exception e) {
		}
		// Stays false if anything before the save throws, such as a malformed URL, an HTTP error
		// surfacing from getInputStream, or a read failure.
		return res;
	}
	/**
	 * 快速下载图像文件并转换为byte[]
	 * @param surl
	 * @return	byte[]
	 */
	public static byte[] downloadPICTOByte(String surl){
		byte[] res = null;
		try {
			URL url = new URL(surl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10 * 1000);	//超时
			conn.setRequestMethod("GET");
			conn.setRequestProperty("accept", "*/*"); //可接受所有类型数据
			conn.connect();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int c;
			while ((c = is.read()) != -1) {
				baos.write(c);
			}
			byte[] datas = baos.toByteArray();
			is.close();
			conn.disconnect();
			baos.close();
			res = datas;
		} catch (Exception e) {}
		// Null on any failure; loadBitmapFromUrl relies on that null to skip decoding.
		return res;
	}
	/**
	 * 检测是否文件是否存在
	 * @param mContext
	 * @param fileName
	 * @return	true 文件存在   false 文件不存在
	 */
	public static boolean checkFileIsExists(Context mContext,String fileName){
		 File fileDir=mContext.getFilesDir();
	     // Equals the files directory path followed by fileName, so fileName may contain
	     // subfolders such as "pic/a.png".
	     String sFileName=fileDir.getParent()+File.separator+fileDir.getName()+"/"+fileName;
	     File file = new File(sFileName);
	     // isFile() is false for directories as well as missing paths, so a folder with this name
	     // counts as not existing.
	     return file.isFile();
	}
	/**
	 * 获得文件修改日期
	 * @param mContext
	 * @param fileName
	 * @return
	 */
	public static String getFileDatetime(Context mContext,String fileName){
		String dt="";
		File fileDir=mContext.getFilesDir();
	     String sFileName=fileDir.getParent()+File.separator+fileDir.getName()+"/"+fileName;
	     File file = new File(sFileName);
	     // Leaves the empty string when the path is not a regular file; the formatting of
	     // lastModified() milliseconds is done by CSToolsUtil.
	     if(file.isFile()) dt=CSToolsUtil.fileDateTime2String(file.lastModified(), "");
	     return dt;
	}
	/**
	 * 检测目录(文件夹)是否存也
	 * @param mContext
	 * @param dirName
	 */
	public static boolean checkDirectoryIsExists(Context mContext,String dirName){
		 File fileDir=mContext.getFilesDir();
	     String sFileName=fileDir.getParent()+File.separator+fileDir.getName()+"/"+dirName;
	     File file = new File(sFileName);
	     return file.isDirectory();
	}
	/**
	 * 创建目录(文件夹)
	 * @param mContext
	 * @param dirName
	 * @return
	 */
	public static boolean createDirectory(Context mContext,String dirName){
		File fileDir=mContext.getFilesDir();
	    String sFileName=fileDir.getParent()+File.separator+fileDir.getName()+"/"+dirName;
	    File file = new File(sFileName);
	    // mkdir creates only the last path segment, so it returns false when a parent folder is
	    // missing or the directory already exists.
	    boolean success=file.mkdir();
	    return success;
	}
	/**
	 * 从文件载入位图
	 * @param context
	 * @param fileName		文件名
	 * @param defaultImage	当载入文件解码失败时的默认显示图片(ie:R.drawable.ic_launcher)
	 * @return
	 */
	public static Bitmap loadBitmapFromFile(Context context,String fileName,int defaultImage){
		String bmpPath = context.getFilesDir() + "/" + fileName;
		Bitmap bm=null;
		// A missing file returns null here, so defaultImage is used only when the file exists but
		// fails to decode.
		if(!checkFileIsExists(context, fileName)) return bm;
	    bm = BitmapFactory.decodeFile(bmpPath);
	    if(bm==null) {
	    	try{
	    		bm = BitmapFactory.decodeResource(context.getResources(), defaultImage);
	    	}catch(Exception e){ bm=null;}
	    }
	    return bm;
	}
	/**
	 * 从文件载入位图
	 * @param context
	 * @param filename		文件名
	 * @return
	 */
	public static Bitmap loadBitmapFromFile(Context context, String filename) {
		String bmpPath = context.getFilesDir() + "/" + filename;
		Bitmap bm = null;
		if (!checkFileIsExists(context, filename))	return bm;
		bm = BitmapFactory.decodeFile(bmpPath);
		return bm;
	}
	/**
	 * 文件载入位图(RGB_565, 可回收)
	 * @param context
	 * @param fileName		文件名
	 * @param defaultImage	未使用
	 * @return
	 */
	public static Bitmap loadBitmapFromFile_optimizedFromQu(Context context, String fileName, int defaultImage) {
		String bmpPath = context.getFilesDir() + "/" + fileName;
		Bitmap bm = null;
		if (!checkFileIsExists(context, fileName)) return bm;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha; the image is still
			// decoded at full resolution.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bm = BitmapFactory.decodeFile(bmpPath, opts);
		return bm;
	}
	/**
	 * 文件载入位图(宽度大于500时按比例采样压缩)
	 * @param context
	 * @param fileName		文件名
	 * @param defaultImage	未使用
	 * @return
	 */
	public static Bitmap loadBitmapFromFile_optimized(Context context, String fileName, int defaultImage) {
		final int size=500;
		String bmpPath = context.getFilesDir() + "/" + fileName;
		Bitmap bm = null;
		if (!checkFileIsExists(context, fileName)) return bm;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		bm = BitmapFactory.decodeFile(bmpPath, opts);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		int w = opts.outWidth;
		int be = 1;
		// Example: width 1300 gives round(2.6) = 3, so about a third of the width, roughly 433 px,
		// is decoded; widths up to 500 keep a sample of 1.
		if(w>size) be=(int) Math.round((float) w/size);
		if (be<1) be = 1;
		opts.inSampleSize = be;
		bm = BitmapFactory.decodeFile(bmpPath, opts);
		return bm;
	}
	/**
	 * 获取文件位图
	 * @param context
	 * @param fileName
	 * @param size			最大宽度
	 * @param flag			未使用
	 * @param scaleArt		false 宽度截取到size以内
	 * 						true  截取为不超过size*size/2的位图,再缩放为size*size/2
	 * @return
	 */
	public static Bitmap loadBitmapFromFile(Context context, String fileName,int size,String flag, boolean scaleArt) {
		String bmpPath = context.getFilesDir() + "/" + fileName;
		Bitmap bm = null;
		if (!checkFileIsExists(context, fileName)) return bm;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		bm = BitmapFactory.decodeFile(bmpPath, opts);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		int w = opts.outWidth;
		
		int be = 1;
		// Example with size 400 and a 1000x800 image: round(2.5) = 3 gives roughly 333x266.
		if(w>size) be=(int) Math.round((float) w/size);
		if (be<1) be = 1;
		opts.inSampleSize = be;
		Bitmap tbm = BitmapFactory.decodeFile(bmpPath, opts);
		if (!scaleArt) {
			// Without scaleArt, the bitmap is cropped from the top-left to at most size wide with
			// full height; 333x266 stays as it is.
			if (tbm!=null && tbm.getWidth()>0 && tbm.getHeight() > 0) 
				bm = Bitmap.createBitmap(tbm, 0, 0, tbm.getWidth()<size?tbm.getWidth():size, tbm.getHeight());
		} else if (tbm!=null && tbm.getWidth()>0 && tbm.getHeight()>0) {
			// With scaleArt, the 333x266 example is cropped to 333x200, at most size by size/2,
			// then stretched to exactly 400x200, so smaller crops get enlarged.
			Bitmap btm = Bitmap.createBitmap(tbm, 0, 0, tbm.getWidth()<size?tbm.getWidth():size, tbm.getHeight()<size/2?tbm.getHeight():size/2);
			bm=Bitmap.createScaledBitmap(btm, size, size/2, true);
		}
		return bm;
	}
	/**
	 * @param newWidth 新的宽
	 * */

	public static Bitmap zoomImg(Bitmap bm, int newWidth) {
		// 获得图片的宽高
		int width = bm.getWidth();
		// Keeps the aspect ratio: new_height reduces to height*newWidth/width. Example: 400x300
		// with newWidth 200 gives 300 - (200*300)/400 = 150, so both scales are 0.5.
		int height = bm.getHeight();
		//获取缩放比例
		float scaleWidth = (float) newWidth / width;
		int new_height = (int) (height - (float) ((width - newWidth) * height) / width);
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		//缩放图片
		matrix.postScale(scaleWidth, (float) new_height / height);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}

	/**
	 * 获取文件位图(一次性生成同比例压缩,截取并缩放为size*size的位图)
	 * @param context
	 * @param fileName
	 * @param size				宽高最大值
	 * @param flag				未使用
	 * @return
	 */
	public static Bitmap loadBitmapFromFile(Context context, String fileName,int size,String flag) {
		String bmpPath = context.getFilesDir() + "/" + fileName;
		Bitmap bm = null;
		if (!checkFileIsExists(context, fileName)) return bm;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		bm = BitmapFactory.decodeFile(bmpPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		int be = 1;
		// Sampling follows the shorter side so it stays at least about size. Example: 800x600 with
		// size 200 gives ceil(600/200) = 3, roughly 266x200.
		if(w<=h) be=(int) Math.ceil((float) w/size);		//按小的值适量压缩
		else be=(int) Math.ceil((float) h/size);			//按小的值适量压缩
		if (be<=0) be = 1;
		opts.inSampleSize = be;

		Bitmap tbm = BitmapFactory.decodeFile(bmpPath, opts);
		if(tbm!=null && tbm.getWidth()>0 && tbm.getHeight()>0){
			// Crops the top-left square of at most size by size, then scales it to exactly size by
			// size; smaller images are enlarged.
			Bitmap btm = Bitmap.createBitmap(tbm, 0, 0, tbm.getWidth()<size?tbm.getWidth():size, tbm.getHeight()<size?tbm.getHeight():size);
			bm=Bitmap.createScaledBitmap(btm, size, size, true);
		}
		return bm;
	}
	/**
	 * 获取网络文件位图
	 * @param context
	 * @param bmpPath
	 * @return
	 */
	public static Bitmap loadBitmapFromUrl(Context context,String bmpPath){
		final int size=500;
		Bitmap bm=null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		byte[] buf=downloadPICTOByte(bmpPath);
		// When the download fails, buf is null, both decodes are skipped, and null is returned.
		if(buf!=null) BitmapFactory.decodeByteArray(buf, 0, buf.length, opts);
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		int w = opts.outWidth;
		int be = 1;
		// Same sampling rule as loadBitmapFromFile_optimized, applied to the downloaded bytes:
		// widths above 500 are divided by round(w/500).
		if(w>size) be=(int) Math.round((float) w/size);
		if (be<1) be = 1;
		opts.inSampleSize = be;
		if(buf!=null) bm = BitmapFactory.decodeByteArray(buf, 0, buf.length, opts);
		return bm;
	}
	/**
	 * 按宽度和高度的参数自动适度缩放用源图标，自动裁减多余部分
	 * @param context
	 * @param fileName
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap loadBitmapFromFile(Context context, String fileName,int width, int height, String flag) {
		String bmpPath = context.getFilesDir() + "/" + fileName;
		Bitmap bm = null;
		if (!checkFileIsExists(context, fileName)) return bm;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		bm = BitmapFactory.decodeFile(bmpPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// comR is the target aspect ratio and comC the source's; the side that fits tighter
		// decides the sample factor.
		float comR=(float) width/height;
		float comC=(float)w/h;
		// Example with target 300x200 (1.5): a 900x900 source (1.0) takes ceil(900/300) = 3, about
		// 300x300, which is then cropped to 300x200. A 1200x600 source (2.0) instead takes
		// ceil(600/200) = 3, about 400x200, cropped to 300x200 from the left.
		if(comR>=comC) 	opts.inSampleSize = (int) Math.ceil((float) w/width);
		else  			opts.inSampleSize = (int) Math.ceil((float) h/height);
		Bitmap tbm = BitmapFactory.decodeFile(bmpPath, opts);
		if(tbm!=null && tbm.getWidth()>0 && tbm.getHeight()>0) 
			bm = Bitmap.createBitmap(tbm, 0, 0, tbm.getWidth()<width?tbm.getWidth():width, tbm.getHeight()<height?tbm.getHeight():height);
		return bm;
	}
	/**
	 * 获取SD卡根目录
	 * @return
	 */
    public static String getSDRootPath(){
    	File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist)   {   //如果存在
        	sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // Null when external storage is not in the MEDIA_MOUNTED state.
        return sdDir == null ? null : sdDir.toString();
    }
    /**
	 * 获取App数据目录大小(files),以“兆”为单位
     * @return
     */
    public static double getAppDataSeze(Context mContext){
		File fileDir=mContext.getFilesDir();
	    String sFileName=fileDir.getParent()+File.separator+fileDir.getName();
	    File file=new File(sFileName);
    	// Returns the size of the files directory tree in megabytes.
    	return getDirSize(file);
    }
    /**
     * Recursively sums file lengths in megabytes: each file is length/1024/1024, and a directory
     * is the sum of its children. A path that does not exist prints a message and counts as 0.
     */
    public static double getDirSize(File file) {
        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                double size = 0;
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {//如果是文件则直接返回其大小,以“兆”为单位
                double size = (double) file.length() / 1024 / 1024;
                return size;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }
}
