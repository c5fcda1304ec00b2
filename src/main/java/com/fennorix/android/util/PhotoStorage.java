/*
 * Writes a bitmap as a JPEG named by the current millisecond time into the DCIM area of external
 * storage, then registers it with the media store and asks the media scanner to index it. It also
 * builds the "emp" directory under the storage root, creating it when absent, and a per-user image
 * path inside it keyed by UserSession.getPpResId(). The storage root string is read once, when the
 * class loads.
 */
package com.fennorix.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理存储目录的工具类
 */
public class PhotoStorage {

	public static final String TAG = PhotoStorage.class.getSimpleName();

	/**
	 * Captured once at class load, so getStorageRoot() keeps returning this value even if the
	 * external storage directory changes later.
	 */
	public static final  String externalStorageRoot = Environment.getExternalStorageDirectory().toString();
	private static final File externalStorageDir = Environment.getExternalStorageDirectory();

	/**
	 * 存储根目录
     */
	public static String getStorageRoot() {
		return externalStorageRoot;
	}

	private static String cachedPath = "";

	/**
	 * 保存图片到相册
	 * */
	public static boolean saveBitmapToAlbum(Context context, Bitmap bmp) {
		// The name is the millisecond clock plus ".JPEG", for example 1234.JPEG, so two saves
		// within the same millisecond share one name.
		String name = System.currentTimeMillis()+".JPEG";
		String filePath;
		// The comparison is exact and case-sensitive; only that brand string selects the
		// DCIM/Camera subfolder, and every other device writes straight into DCIM.
		if(Build.BRAND.equals("Xiaomi")){ // 小米手机
			filePath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+name;
		}else{
			filePath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+name;
		}

		File file = new File(filePath);
		// A file that already has this name is deleted first, so the new image replaces it instead
		// of being appended to.
		if(file.exists()){
			file.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// JPEG at quality 90. When compress returns false, the image is not inserted and the
			// method returns false.
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)){
				fos.flush();
				fos.close(); // 关闭打开的文件输出流
				// The stream is closed before this call, so the complete JPEG is on disk when the
				// media store reads the path; the call's return value is ignored.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
			} else {
				return false;
			}
			// 通知图库更新
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+ filePath)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// This also closes the stream on the paths where compress failed or an exception was
			// thrown before the close inside the try block.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after compress succeeded and no IOException occurred; the early return
		// false still runs the finally block.
		return true;
	}

	public static String getEmpDirectory() {
		String empDirectory = getStorageRoot() + "/emp";
		File file = new File(empDirectory);
		if(!file.exists()){
			// The mkdirs result is ignored, so the path is returned even when the directory could
			// not be created.
			file.mkdirs();
		}
		return empDirectory;
	}

	public static String getEmpImagePath() {
		// With ppResId "42", this gives <root>/emp/42.jpg.
		return getEmpDirectory() + File.separator + UserSession.getPpResId() + ".jpg";
	}
}
