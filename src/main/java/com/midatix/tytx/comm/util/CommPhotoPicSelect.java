/*
 * Starts gallery or camera activities with fixed request codes, then turns the result into a local
 * image file path. The caller's onActivityResult passes its codes and intent to dealWithFinalPic.
 * Gallery picks are resolved from file or content URIs and compressed through BitmapUtil. Camera
 * results save the returned thumbnail as a JPEG on external storage. encodeBase64 reads a saved
 * path back as Base64 text.
 */
package com.midatix.tytx.comm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommPhotoPicSelect {
	/**
	 * 选择图库
	 * @param context
	 */
	public static void showPicSelect(Activity context){
		Intent picture  = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1000 marks a gallery pick, and dealWithFinalPic checks for that code.
		context.startActivityForResult(picture, 1000);
	}
	/**
	 * 选择照相机
	 * @param context
	 */
	public static void showPhotoPicSelect(Activity context){
		Intent camera= new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1001; no output URI is given, so the camera returns only a small bitmap in
		// the extras.
		context.startActivityForResult(camera, 1001);
	}
	
	/**
	 * 处理结果最终的图片
	 * resultCode 
	 * requestCode 
	 * @return
	 */
	public static String dealWithFinalPic(Context mContext ,int requestCode,int resultCode,Intent data){
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 1000){//相册图片
				return getPic(mContext, data);
			}else {
				// Every OK result whose code is not 1000 is handled as a camera result.
				return getCamerPathFile(mContext, data);
			}
		}
		return null;
	}

	private static String getPic(Context mContext, Intent data) {
		File imgFile=null;
		Uri uri =data.getData();
		String scheme = uri.getScheme();
		// A file URI carries the path directly, while a content URI must be resolved through
		// TakePictureUtil; any other scheme returns null.
		if(scheme.equalsIgnoreCase("file")){
			String path = uri.getPath();
			imgFile = BitmapUtil.compressFile(path);
		}else if(scheme.equals("content")){
			String fileStr = TakePictureUtil.getImageFilePathName(uri, mContext);
			if(fileStr!=null){
				imgFile = BitmapUtil.compressFile(fileStr);
			}
		}
		return imgFile==null?null:imgFile.toString();
	}

	@SuppressLint("SimpleDateFormat")
	private static String getCamerPathFile(Context mContext,Intent data){
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");//返回缩略图
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMddhhmmss");
		// The file name is a timestamp to the second, placed in the root of external storage.
		String timeStamp = timeStampFormat.format(new Date());
		String fileNmae=Environment.getExternalStorageDirectory().toString()+File.separator+timeStamp+".jpg";
		String srcPath = fileNmae;
		File myCaptureFile = new File(fileNmae);
		try {
			// When storage is not mounted, a toast is shown and null is returned; I/O errors also
			// return null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (!myCaptureFile.getParentFile().exists())
						myCaptureFile.getParentFile().mkdirs();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				// JPEG quality 80 on a scale of 0 to 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				return srcPath;
			} else {
				Toast toast=Toast.makeText(mContext, "保存失败，SD卡无效", Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 把图片转变为字符串
	 * @param path
	 * @return
	 */
	public static String encodeBase64(String path){
		Bitmap bitmap=BitmapFactory.decodeFile(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the value 80 is ignored; with the DEFAULT flag, Base64 output
		// contains line breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
		byte[] encode = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
		String encodeString = new String(encode);
		return encodeString;
	}
}
