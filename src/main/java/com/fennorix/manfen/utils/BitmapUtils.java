/*
 * Decides how far to downsample an image while decoding, then shrinks, scales, encodes and saves
 * bitmaps. compressToTargetKb rescales in a loop, measuring each pass with bitmapToPngBytes (PNG
 * at quality 100) and scaling with scaleBitmap. saveBitmapAsJpeg encodes through
 * compressToJpegBytes at fixed quality 40, replaces any existing file at the path, and logs
 * failures instead of throwing. The null and recycled checks mean a dead bitmap yields null rather
 * than an exception in the scale and PNG helpers.
 */
package com.fennorix.manfen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

	private static final String logTag = BitmapUtils.class.getSimpleName();
	
	/**
	 * 计算从bitmap中抽样的比例
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		
	    // 原图像的高度和宽度
	    final int width = options.outWidth;
	    // reqWidth and reqHeight act as limits for the long and short side: a landscape image
	    // checks width against reqWidth, and a portrait image swaps them.
	    final int height = options.outHeight;
	    int inSampleSize = 1;
	    
	    // Each side's ratio is rounded and the smaller one is kept. Example: 4000x2000 against
	    // 800x600 gives round(3.33)=3 and round(5)=5, so 3; portrait 2000x4000 gives round(5)=5
	    // and round(3.33)=3, so also 3.
	    int inSampleSize1 = 1;
	    int inSampleSize2 = 1;
	    
	    //宽度大于高度
	    if(width >= height){    
	      
		    if (width > reqWidth || height > reqHeight) {
		        final int heightRatio = Math.round((float) height / (float) reqHeight);
		        final int widthRatio = Math.round((float) width / (float) reqWidth);
		        inSampleSize1 = heightRatio;
		        inSampleSize2 = widthRatio;
		        // 选一个比较小的inSampleSize值
		        inSampleSize = inSampleSize1>inSampleSize2?inSampleSize2:inSampleSize1;
		    }
	    }
	    //高度大于宽度
	    else{
	    	if (width > reqHeight || height > reqWidth) {
		        final int heightRatio = Math.round((float) height / (float) reqWidth);
		        final int widthRatio = Math.round((float) width / (float) reqHeight);
		        inSampleSize1 = heightRatio;
		        inSampleSize2 = widthRatio;
		        // 选一个比较小的inSampleSize值
		        inSampleSize = inSampleSize1>inSampleSize2?inSampleSize2:inSampleSize1;
		    }
		    
	    }
	    // The result can be 0 when one side is far below its limit, such as 1000x100 against
	    // 800x600 with round(0.17)=0; BitmapFactory treats values below 1 as 1.
	    return inSampleSize;
	}
	
	/**
	 * 将图片压缩到指定的大小
	 * @param sourceBitmap 要压缩的图片
	 * @param  targetKb 目标大小 KB
	 * @return Bitmap 压缩完成的图片，传入的图片为空或已回收时返回null
	 */
	public static Bitmap compressToTargetKb(Bitmap sourceBitmap,double targetKb){
		
		if(sourceBitmap != null && !sourceBitmap.isRecycled()){
			
			// 整数除法得到的KB数
			double beforKb = bitmapToPngBytes(sourceBitmap,false).length/1024;
			
			// Each pass divides both sides by the square root of the size ratio to aim at that
			// fraction of pixels. Example: 400 KB against 100 KB gives ratio 4, so both sides are
			// halved. The bitmap is re-encoded and measured again until it is no larger than
			// targetKb.
			while(beforKb > targetKb ){
				double scaleV = beforKb/ targetKb;
				double targetw = (double)sourceBitmap.getWidth()/Math.sqrt(scaleV);
				double targeth = (double)sourceBitmap.getHeight()/Math.sqrt(scaleV);
				sourceBitmap = scaleBitmap(sourceBitmap,targetw,targeth);
				beforKb = bitmapToPngBytes(sourceBitmap,false).length/1024;
			}
			return sourceBitmap;
		}
		return null;
	}
	
	/**
	 * 图片缩放
	 * @param sourceBitmap 要缩放的图片
	 * @param targetw 目标宽度
	 * @param targeth 目标高度
	 * @return Bitmap 缩放后的图片，参数无效时返回null
	 */
	public static Bitmap scaleBitmap(Bitmap sourceBitmap,double targetw,double targeth){
		
		if(sourceBitmap != null 
				&& !sourceBitmap.isRecycled()
				&& targetw>0 && targeth>0){
			float w = (float)sourceBitmap.getWidth();
			float h = (float)sourceBitmap.getHeight();
			// 缩放比例
			Matrix m = new Matrix(); 
			//计算缩放比例
			m.postScale((float)targetw/w, (float)targeth/h);
			// createBitmap builds a new bitmap from the whole source through the scale matrix,
			// with filtering on for smoother output.
			sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, 
					                           (int)w, (int)h, m, true); 	
			return sourceBitmap;
		}
		return null;
	}
	
	/**
	 * 将Bitmap保存为jpg格式图片
	 * @param bm
	 * @param filePath
	 */
	public static void saveBitmapAsJpeg(Bitmap bm, String filePath){
		try{
			
			byte[] bytes = compressToJpegBytes(bm, 40);
			if(bytes == null)
				return;
			File targetFile = new File(filePath);
			// The old file is deleted and recreated so the write starts from an empty file.
			if(targetFile.exists())
				targetFile.delete(); 
			
			targetFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(targetFile);
			try{
				fos.write(bytes);
				fos.flush();
			}finally{
				fos.close();
			}
		
		} catch (Exception e) {
		            
			Log.e(logTag,e.toString());
		}
	}
	
	/**
	 * 将Bitmap转化成Jpeg字节数组
	 * @param bm 
	 * @param quality jpeg的压缩质量
	 * @return byte[]
	 */
	public static byte[] compressToJpegBytes(Bitmap bm,int quality){
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		
		return baos.toByteArray();
	}
	
	/**
	 * 将Bitmap转化成Png格式的字节数组
	 * @param bm 
	 * @param isRecycle 是否要把传入的bitmap对象回收掉
	 * @return byte[]
	 */
	public static byte[] bitmapToPngBytes(Bitmap bm,boolean isRecycle){
		
		byte[] pngBytes = null;
		
		if(bm != null && !bm.isRecycled()){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// Recycling happens only after compress has written all bytes into the buffer, so the
			// returned array is complete.
			if(isRecycle)
				bm.recycle();
			pngBytes = baos.toByteArray();
			try{			
				baos.close();
			}catch (Exception e) {
				Log.e(logTag,e.toString());
			}
		}
		return pngBytes;
	}
	
}
